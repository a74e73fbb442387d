/*
 * Stand-in for IBM MQ classes for Java (com.ibm.mq): see MQException. Not IBM code.
 */
package com.ibm.mq;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Connection settings read when a queue manager is connected. The in-memory queue managers keep
 * them but need no host.
 */
public class MQEnvironment {

    public static String hostname;
    public static int port = 1414;
    public static String channel;

    private static final Set<MQPoolToken> tokens = Collections.synchronizedSet(new HashSet<MQPoolToken>());

    public static MQPoolToken addConnectionPoolToken() {
        MQPoolToken token = new MQPoolToken();
        tokens.add(token);
        return token;
    }

    public static void removeConnectionPoolToken(MQPoolToken token) {
        tokens.remove(token);
    }
}
