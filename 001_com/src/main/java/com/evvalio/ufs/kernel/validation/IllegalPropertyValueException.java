package com.evvalio.ufs.kernel.validation;

/**
 * A property value (a validator property, a field length) is not valid for what it is set on.
 */
public class IllegalPropertyValueException extends Exception {

	private static final long serialVersionUID = 1L;

	public IllegalPropertyValueException(String message) {
		super(message);
	}
}
