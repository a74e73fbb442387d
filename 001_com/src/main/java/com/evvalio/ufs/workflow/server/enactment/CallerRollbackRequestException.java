package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.FormException;

/**
 * <p>An exception signalling to the caller that a rollback
 * is requested.</p>
 */
public class CallerRollbackRequestException extends FormException {
    /**
     * Constructs a CallerRollbackRequestException with no detail message.
     */
    public CallerRollbackRequestException() {
    }

    /**
     * Constructs a CallerRollbackRequestException with a detail message.
     * @param message a detailed message for this exception.
     */
    public CallerRollbackRequestException(String message) {
        // Passes the message to FormException, so any handler that catches FormException also
        // catches this rollback request.
        super(message);
    }

    /**
     * Constructs a CallerRollbackRequestException which wraps another
     * exception.
     * @param cause another exception.
     */
    public CallerRollbackRequestException(Throwable cause) {
        super(cause);
    }

    /**
     * Constructs a CallerRollbackRequestException which wraps another 
     * exception and has a detail message.
     * @param message a detailed message for this exception.
     * @param cause another exception.
     */
    public CallerRollbackRequestException(String message, Throwable cause) {        
        // Message and cause both go to the FormException constructor as given.
        super(message, cause);
    }
}
