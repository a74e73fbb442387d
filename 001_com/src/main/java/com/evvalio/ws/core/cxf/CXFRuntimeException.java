/*
 * Runtime exception that keeps its own editable message and cause instead of the superclass's.
 * getMessage appends the cause's class and message, stack traces print this exception followed by
 * the cause's trace, and prepend or setMessage change the message after construction.
 */
package com.evvalio.ws.core.cxf;

import java.io.PrintStream;
import java.io.PrintWriter;

public class CXFRuntimeException extends RuntimeException {
	private Throwable cause;
	private String message;

	public CXFRuntimeException(String message) {
		super(message);
		this.message = message;
	}

	public CXFRuntimeException(String message, Throwable cause) {
		super(message);
		this.message = message;
		this.cause = cause;
	}

	public Throwable getCause() {
		// A cause equal to this exception is reported as no cause.
		return cause == this ? null : cause;
	}

	public String getMessage() {
		if (cause == null || cause == this) {
			return message;
		} else {
			// Example: "Load failed" with an IOException "disk" gives "Load failed. Nested
			// exception is java.io.IOException: disk".
			return message + ". Nested exception is " + cause.getClass().getName() + ": " + cause.getMessage();
		}
	}

	/**
	 * Returns the stored message without the nested cause text.
	 */
	public String getActualMessage() {
		return message;
	}

	public void printStackTrace(PrintStream s) {
		if (cause == null || cause == this) {
			super.printStackTrace(s);
		} else {
			s.println(this);
			cause.printStackTrace(s);
		}
	}

	public void printStackTrace(PrintWriter w) {
		if (cause == null || cause == this) {
			super.printStackTrace(w);
		} else {
			w.println(this);
			cause.printStackTrace(w);
		}
	}

	public void prepend(String message) {
		if (this.message != null) {
			// Example: prepend("Init") on "Load failed" gives "Init: Load failed".
			this.message = message + ": " + this.message;
		} else {
			this.message = message;
		}
	}

	public void setMessage(String s) {
		this.message = s;
	}
}
