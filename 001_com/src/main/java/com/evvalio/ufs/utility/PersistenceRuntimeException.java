/*
 * Unchecked exception for persistence failures, used by getConnection to wrap a FormException,
 * with the standard RuntimeException constructors.
 */
package com.evvalio.ufs.utility;

public class PersistenceRuntimeException extends RuntimeException {

	public PersistenceRuntimeException(String message) {
		super(message);
	}
	
	public PersistenceRuntimeException(Throwable cause) {
		super(cause);
	}
	
	public PersistenceRuntimeException(String message, Throwable cause){
		super(message, cause);
	}
	
	public PersistenceRuntimeException() {
		super();
	}
}
