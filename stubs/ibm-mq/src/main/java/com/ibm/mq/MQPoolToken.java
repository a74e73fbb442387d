/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq): see MQException. Not IBM code.
 */
package com.ibm.mq;

/**
 * Marks that a thread takes part in connection pooling; the in-memory queue managers need no pool.
 */
public class MQPoolToken {
}
