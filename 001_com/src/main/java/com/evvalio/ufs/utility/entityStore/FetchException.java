/*
 * A FormException for a failed fetch, built from either a message or an underlying cause, never
 * both.
 */
package com.evvalio.ufs.utility.entityStore;

import com.evvalio.ufs.kernel.FormException;

public class FetchException extends FormException {

	private static final long serialVersionUID = 1L;

	public FetchException(String message) {
		super(message);
	}

	public FetchException(Throwable cause) {
		super(cause);
	}
}
