/*
 * Signals that a form object could not be built, for example after an SQL error while reading it,
 * optionally keeping the cause.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.utility.PersistenceException;

public class FormConstructionException extends PersistenceException {

	private static final long serialVersionUID = 1L;

	public FormConstructionException(String message) {
		super(message);
	}

	public FormConstructionException(String message, Throwable cause) {
		super(message, cause);
	}
}
