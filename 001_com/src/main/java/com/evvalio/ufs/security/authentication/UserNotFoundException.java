/*
 * Checked exception offering the four usual Exception constructors. It carries no state beyond
 * message and cause.
 */
package com.evvalio.ufs.security.authentication;

/**
 * The userid is not in the repository.
 */
public class UserNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public UserNotFoundException() {
		super();
	}

	public UserNotFoundException(String message) {
		super(message);
	}

	public UserNotFoundException(Throwable cause) {
		super(cause);
	}

	public UserNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
