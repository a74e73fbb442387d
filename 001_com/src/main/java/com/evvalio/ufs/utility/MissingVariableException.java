/*
 * Checked exception whose four constructors pass message and cause straight to Exception, so any
 * caller must catch or declare it.
 */
package com.evvalio.ufs.utility;

public class MissingVariableException extends Exception {
    public MissingVariableException() {
        super();
    }

    public MissingVariableException(String message) {
        super(message);
    }
    
    public MissingVariableException(Throwable cause){
    	super(cause);
    }

	public MissingVariableException(String message, Throwable cause) {
		super(message, cause);
	}
}
