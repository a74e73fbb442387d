package com.evvalio.ufs.runtime.logging;

import org.apache.log4j.Level;

/**
 * A custom, unnamed priority level above FATAL.
 * 
 */
public class NoLevel extends Level {

    /**
     * 60000 sits above log4j FATAL (50000); the syslog equivalent is 0.
     */
    public static final NoLevel NO_LEVEL = new NoLevel(60000, 0);

    public NoLevel(int level, int syslogEquivalent) {
        // The name is passed as null, so this level has no text label.
        super(level, null, syslogEquivalent);
    }
}
