/*
 * Checked exception, so methods that throw it must declare it; each constructor only passes its
 * message and cause on to Exception.
 */
package com.evvalio.ufs.security.authorisation;

/**
 * The role is not in the repository.
 */
public class RoleNotFoundException extends Exception {

	private static final long serialVersionUID = 1L;

	public RoleNotFoundException() {
		super();
	}

	public RoleNotFoundException(String message) {
		super(message);
	}

	public RoleNotFoundException(Throwable cause) {
		super(cause);
	}

	public RoleNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}
}
