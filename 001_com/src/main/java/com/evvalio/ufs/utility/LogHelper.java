/*
 * Static wrappers that log one message through the given java.util.logging Logger at a fixed
 * level: debug as FINE, info as INFO, error as SEVERE.
 */
package com.evvalio.ufs.utility;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Helper class for Logging Functionality.
 * 
 */
public class LogHelper {

	public static final void debug(Logger logger, String message) {
		logger.log(Level.FINE, message);
	}

	public static final void info(Logger logger, String message) {
		logger.log(Level.INFO, message);
	}

	public static final void error(Logger logger, String message) {
		logger.log(Level.SEVERE, message);
	}

}
