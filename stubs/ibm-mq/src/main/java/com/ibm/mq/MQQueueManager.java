/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq): see MQException. Not IBM code.
 */
package com.ibm.mq;

import java.util.HashMap;
import java.util.Map;

/**
 * A queue manager kept in this JVM's memory, named as on a real host. Queues are made on their
 * first access and keep their messages for the life of the JVM, so a message put through one
 * connection can be got through another.
 */
public class MQQueueManager {

    static final int MQRC_HCONN_ERROR = 2018;

    private static final Map<String, Map<String, MQQueue.Messages>> managers = new HashMap<String, Map<String, MQQueue.Messages>>();

    private final Map<String, MQQueue.Messages> queues;
    private boolean connected = true;

    public MQQueueManager(String queueManagerName) throws MQException {
        synchronized (managers) {
            Map<String, MQQueue.Messages> existing = managers.get(queueManagerName);
            if (existing == null) {
                existing = new HashMap<String, MQQueue.Messages>();
                managers.put(queueManagerName, existing);
            }
            queues = existing;
        }
    }

    public MQQueue accessQueue(String queueName, int openOptions) throws MQException {
        if (!connected) {
            throw new MQException(MQException.MQCC_FAILED, MQRC_HCONN_ERROR, this);
        }
        synchronized (queues) {
            MQQueue.Messages messages = queues.get(queueName);
            if (messages == null) {
                messages = new MQQueue.Messages();
                queues.put(queueName, messages);
            }
            return new MQQueue(messages);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() throws MQException {
        connected = false;
    }
}
