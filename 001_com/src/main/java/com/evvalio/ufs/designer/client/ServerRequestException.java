/*
 * Checked exception for a failed server request; callers typically show its message to the user.
 */
package com.evvalio.ufs.designer.client;

public class ServerRequestException extends Exception {

	private static final long serialVersionUID = 1L;

	public ServerRequestException(String message) {
		super(message);
	}

	public ServerRequestException(Throwable cause) {
		super(cause);
	}

	public ServerRequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
