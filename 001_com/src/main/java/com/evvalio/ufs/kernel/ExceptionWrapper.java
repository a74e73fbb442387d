package com.evvalio.ufs.kernel;

import java.io.Serializable;

/**
 * Serializable holder for an exception and its message.
 */
public class ExceptionWrapper implements Serializable {
    public Exception  exception;
    public String  exceptionMessage;
    private boolean rollback = false;

    public ExceptionWrapper() {
    }

    public ExceptionWrapper (Exception exception) {
    	// Defaults to no rollback.
    	this(exception, false);
    }

    /**
     * constructor
     * @param exception exception that just occurred
     * @param rollback true if db transaction should be rolled back
     */
    public ExceptionWrapper (Exception exception, boolean rollback) {
        this.exception = exception;
        this.rollback= rollback;
        // With a null exception, exceptionMessage stays null. The message is read once here rather
        // than on each access.
        if(exception != null)
            exceptionMessage = exception.getMessage();
    }

    /**
     * Message-only form: exception stays null and rollback stays false.
     */
    public ExceptionWrapper (String exceptionMessage) {
        this.exceptionMessage = exceptionMessage;
    }

    /**
     * if exception indicates rollback, should db transaction rollback?
     * @return true if so
     */
	public boolean isRollback() {
		return rollback;
	}

}
