/*
 * Checked exception with an optional message and cause, thrown when a mapped process attribute
 * cannot be found or passed on.
 */
package com.evvalio.ufs.workflow.server.enactment;

public class ProcessAttributeException extends Exception {
    public ProcessAttributeException() {
    }

    public ProcessAttributeException(String message) {
        super(message);
    }

    public ProcessAttributeException(Throwable cause) {
        super(cause);
    }

    public ProcessAttributeException(String message, Throwable cause) {
        super(message, cause);
    }
}
