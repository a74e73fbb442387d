/*
 * An exception that can wrap another exception in its own field rather than passing it to the
 * superclass. The message and the stack trace both merge the wrapped exception's output with this
 * one's.
 */
package com.obtenex.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ChainedException extends Exception {
	Exception chainedException;

	public ChainedException(Exception e) {
		super();
		chainedException = e;
	}

	public ChainedException(String message) {
		super(message);
	}

	public ChainedException(String message, Exception e) {
		super(message);
		chainedException = e;
	}

	/**
	 * Joins the two messages with one space; if only one exists, that one is returned, and if
	 * neither exists the result is null.
	 */
	public String getMessage() {
		String message = super.getMessage();
		if (chainedException != null) {
			message = (message == null) ? chainedException.getMessage()
					: message + " " + chainedException.getMessage();
		}
		return message;
	}

	/**
	 * Prints the wrapped exception's trace first, then this one's; the two overloads below keep
	 * the same order for a given stream or writer.
	 */
	public void printStackTrace() {
		if (chainedException != null) {
			chainedException.printStackTrace();
		}
		super.printStackTrace();
	}

	public void printStackTrace(PrintStream s) {
		if (chainedException != null) {
			chainedException.printStackTrace(s);
		}
		super.printStackTrace(s);
	}

	public void printStackTrace(PrintWriter s) {
		if (chainedException != null) {
			chainedException.printStackTrace(s);
		}
		super.printStackTrace(s);
	}
}
