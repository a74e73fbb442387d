/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq): see MQException. Not IBM code.
 */
package com.ibm.mq;

/**
 * Options of a get: with the wait option (1) set, a get on an empty queue waits up to waitInterval
 * milliseconds (-1 = no limit) for a message.
 */
public class MQGetMessageOptions {

    public static final int MQGMO_WAIT = 1;

    public int options = 0;
    public int waitInterval = 0;
    public int matchOptions = 3;
}
