/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.evvalio.ufs.designer.client.mq;

class MQQueueParameters$1 {}
