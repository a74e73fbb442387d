/*
 * JAAS handler that gives the login module the name and password supplied at construction. Any
 * other callback type raises UnsupportedCallbackException.
 */
package com.evvalio.ufs.security.authentication;

import java.io.IOException;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

/**
 * JAAS callback handler that answers a login module's name and password callbacks with the
 * userid and password given at sign-on.
 */
public class EbaseCallbackHandler implements CallbackHandler {

	private final String userId;
	private final String password;

	public EbaseCallbackHandler(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	public void handle(Callback[] callbacks) throws IOException, UnsupportedCallbackException {
		// Callbacks are filled in array order. An unsupported one stops the loop after the earlier
		// ones have been filled.
		for (Callback callback : callbacks) {
			if (callback instanceof NameCallback) {
				((NameCallback) callback).setName(userId);
			} else if (callback instanceof PasswordCallback) {
				((PasswordCallback) callback).setPassword(password == null ? null : password.toCharArray());
			} else {
				throw new UnsupportedCallbackException(callback, "Unsupported callback");
			}
		}
	}
}
