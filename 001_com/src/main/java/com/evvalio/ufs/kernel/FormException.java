package com.evvalio.ufs.kernel;

import org.nfunk.jep.ParseException;

/**
 * A ParseException, so that the FPL functions (JEP commands) can throw it from run(Stack).
 */
public class FormException extends ParseException {

	private static final long serialVersionUID = 1L;

	public FormException() {
		super();
	}

	public FormException(String message) {
		super(message);
	}

	public FormException(Throwable cause) {
		super(cause == null ? null : cause.toString());
		initCause(cause);
	}

	public FormException(String message, Throwable cause) {
		super(message);
		initCause(cause);
	}
}
