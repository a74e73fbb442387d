/*
 * A FormException for persistence failures, built from a message, an underlying cause, or both.
 */
package com.evvalio.ufs.utility;

import com.evvalio.ufs.kernel.FormException;

public class PersistenceException extends FormException {

	private static final long serialVersionUID = 1L;

	public PersistenceException(String message) {
		super(message);
	}

	public PersistenceException(Throwable cause) {
		super(cause);
	}

	public PersistenceException(String message, Throwable cause) {
		super(message, cause);
	}
}
