/*
 * Signals a rejected property value; PropertyTableModel shows its message to the user.
 */
package com.evvalio.common.gui.tables;

public class PropertyValueException extends Exception {

	/**
	 * Reuses the cause's message so it can be shown directly.
	 */
	public PropertyValueException(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	public PropertyValueException(String message) {
		super(message);
	}
}
