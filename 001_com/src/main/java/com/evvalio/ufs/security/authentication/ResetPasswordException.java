/*
 * Signals a failed password reset as an AuthenticationException; its four constructors pass no
 * arguments, a message, a cause, or both straight to the matching superclass constructor.
 */
package com.evvalio.ufs.security.authentication;

/**
 * Wrapper exception for when a password reset fails.
 */

public class ResetPasswordException extends AuthenticationException {
	
	public ResetPasswordException() {
		super();
	}

	public ResetPasswordException(String message) {
		super(message);
	}

	public ResetPasswordException(Throwable cause) {
		super(cause);
	}

	public ResetPasswordException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
