/*
 * A checked exception that carries only a message string.
 */
package com.evvalio.ufs.licence;

public class HostIdException extends Exception {

	private static final long serialVersionUID = 1L;

	public HostIdException(String message) {
		super(message);
	}
}
