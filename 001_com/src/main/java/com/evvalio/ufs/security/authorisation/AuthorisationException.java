/*
 * A FormException subtype for authorisation failures, with an optional message.
 */
package com.evvalio.ufs.security.authorisation;

import com.evvalio.ufs.kernel.FormException;

public class AuthorisationException extends FormException {

	public AuthorisationException() {
	}


	public AuthorisationException(String message) {
		super(message);
	}


}
