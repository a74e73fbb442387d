package com.evvalio.ufs.kernel.systemVariable;

/**
 * Signals that an attempt to access a system variable has failed.
 * 
 */
public class SystemVariableAccessException extends Exception {

    /**
     * Constructs a <CODE>SystemVariableAccessException</CODE> with no detail message.
     */
    public SystemVariableAccessException() {
        // Used when there is no detail to add.
        super();
    }

    /**
     * Constructs a <CODE>SystemVariableAccessException</CODE> with the specified detail message.
     * 
     * @param message
     *            the detail message.
     */
    public SystemVariableAccessException(String message) {
        super(message);
    }

    /**
     * Creates a <code>SystemVariableAccessException</code> with the <code>rootCause</code> which caused the failure.
     * 
     * @param rootCause
     *            The instance of the root <code>Exception</code> cause.
     */
    public SystemVariableAccessException(Throwable rootCause) {
        // With only a cause, the detail message is taken from the cause's toString.
        super(rootCause);
    }

    /**
     * Creates a <code>SystemVariableAccessException</code> with a detail message and a <code>rootCause</code> which
     * caused the failure.
     * 
     * @param message
     *            the detail message.
     * @param rootCause
     *            The instance of the root <code>Exception</code> cause.
     */

    public SystemVariableAccessException(String message, Throwable rootCause) {
        // TaskResource.setValue wraps failures in this type and then catches it itself, so it
        // never reaches that method's callers.
        super(message, rootCause);
    }

}
