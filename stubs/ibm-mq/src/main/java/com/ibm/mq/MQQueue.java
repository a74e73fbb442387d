/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq): see MQException. Not IBM code.
 */
package com.ibm.mq;

import java.util.LinkedList;

/**
 * An open handle on an in-memory queue. Messages are got in the order they were put.
 */
public class MQQueue {

    static final int MQRC_NO_MSG_AVAILABLE = 2033;
    static final int MQRC_HOBJ_ERROR = 2019;

    /** The messages of one queue. */
    static class Messages {
        final LinkedList<MQMessage> list = new LinkedList<MQMessage>();
    }

    private final Messages messages;
    private boolean open = true;

    MQQueue(Messages messages) {
        this.messages = messages;
    }

    /**
     * Puts a copy of the message.
     */
    public void put(MQMessage message, MQPutMessageOptions options) throws MQException {
        checkOpen();
        synchronized (messages) {
            messages.list.add(message.copy());
            messages.notifyAll();
        }
    }

    /**
     * Moves the first message into the given one, waiting for one when the options ask for it.
     */
    public void get(MQMessage message, MQGetMessageOptions options) throws MQException {
        checkOpen();
        boolean wait = (options.options & MQGetMessageOptions.MQGMO_WAIT) != 0;
        long deadline = System.currentTimeMillis() + options.waitInterval;
        synchronized (messages) {
            while (messages.list.isEmpty() && wait) {
                long left = options.waitInterval < 0 ? 0 : deadline - System.currentTimeMillis();
                if (options.waitInterval >= 0 && left <= 0) {
                    break;
                }
                try {
                    messages.wait(left);
                } catch (InterruptedException e) {
                    break;
                }
            }
            if (messages.list.isEmpty()) {
                throw new MQException(MQException.MQCC_FAILED, MQRC_NO_MSG_AVAILABLE, this);
            }
            message.setFrom(messages.list.removeFirst());
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void close() throws MQException {
        checkOpen();
        open = false;
    }

    private void checkOpen() throws MQException {
        if (!open) {
            throw new MQException(MQException.MQCC_FAILED, MQRC_HOBJ_ERROR, this);
        }
    }
}
