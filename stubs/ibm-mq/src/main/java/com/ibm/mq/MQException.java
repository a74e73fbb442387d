/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq), which need a queue manager host that cannot
 * be had here. Only the members ufs.mapping.MQMsg calls; queues are kept in memory (see
 * MQQueueManager). Not IBM code.
 */
package com.ibm.mq;

/**
 * A failed MQ call, with MQ's completion code (2 = failed) and reason code (e.g. 2033 = no
 * message available).
 */
public class MQException extends Exception {

    public static final int MQCC_FAILED = 2;

    public int completionCode;
    public int reasonCode;

    public MQException(int completionCode, int reasonCode, Object source) {
        super("MQ call failed: completion code " + completionCode + ", reason " + reasonCode);
        this.completionCode = completionCode;
        this.reasonCode = reasonCode;
    }
}
