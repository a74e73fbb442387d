package com.evvalio.ufs.workflow.server.process.activity;

/**
 * Checked exception with the four standard Exception constructors; any cause passed in is
 * available through getCause.
 */
public class ScriptFailedException extends Exception {
    /**
     * Construct an ScriptFailedException with no detail message.
     */
    public ScriptFailedException() {
        super();
    }

    /**
     * Construct an ScriptFailedException with a detail message.
     * 
     * @param message A detail message describing the exception.
     */
    public ScriptFailedException(String message) {
        super(message);
    }

    /**
     * Construct an ScriptFailedException with a nest cause.
     * 
     * @param cause the chained exception.
     */
    public ScriptFailedException(Throwable cause) {
        super(cause);
    }

    /**
     * Construct an ScriptFailedException with a detail message and cause.
     * 
     * @param message A detail message describing the exception.
     * @param cause the chained exception.
     */
    public ScriptFailedException(String message, Throwable cause) {
        super(message, cause);
    }

}
