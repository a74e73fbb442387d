/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq): see MQException. Not IBM code.
 */
package com.ibm.mq;

public class MQPutMessageOptions {

    public int options = 0;
}
