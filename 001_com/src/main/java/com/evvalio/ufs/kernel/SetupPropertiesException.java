package com.evvalio.ufs.kernel;

/**
 * User Defined Exception reflecting some error has occurred while processing the setup properties
 * 
 */
public class SetupPropertiesException extends Exception {
    /**
     * Creates the exception with no message and no cause, so getMessage returns null.
     */
    public SetupPropertiesException() {
    }

    /**
     * Construct a setup Properties exception with a detailed message
     * @param message the detailed message
     */
    public SetupPropertiesException(String message) {
        super(message);
    }

    /**
     * Construct a setup Properties exception with a nested exception
     * @param cause nested exception
     */
    public SetupPropertiesException(Throwable cause) {
        // The message becomes the cause's toString, as Throwable does for a cause-only
        // constructor.
        super(cause);
    }

    /**
     * Construct a setup Properties exception with a detailed message and a nested exception
     * @param message the detailed message
     * @param cause the nested exception
     */
    public SetupPropertiesException(String message, Throwable cause) {
        super(message, cause);
    }
}
