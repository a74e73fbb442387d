/*
 * Signals a failed activity as a kind of ScriptFailedException; every constructor passes its
 * message and cause unchanged to the matching superclass constructor.
 */
package com.evvalio.ufs.workflow.server.process.activity;

/**
 * Thrown when an activity fails.
 */
public class ActivityFailedException extends ScriptFailedException {

	public ActivityFailedException() {
		super();
	}
	/**
	 * @param message java.lang.String
	 */
	public ActivityFailedException(String message) {
		super(message);
	}

	public ActivityFailedException( Throwable cause ) {
		super( cause );
	}

	public ActivityFailedException( String message, Throwable cause ) {
		super( message, cause );
	}
}
