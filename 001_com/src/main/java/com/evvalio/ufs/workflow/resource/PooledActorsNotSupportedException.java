package com.evvalio.ufs.workflow.resource;

/**
 * This is thrown if a pooled actor operation is called on an Assignable that does not support actor pools.
 */
public class PooledActorsNotSupportedException extends Exception {

    /**
     * Creates a new PooledActorsNotSupportedException object.
     */
    public PooledActorsNotSupportedException() {
        // This exception is not a ResourceManagementException, so it has to be caught or declared
        // on its own.
        super();
    }

    /**
     * Creates a new PooledActorsNotSupportedException object.
     */
    public PooledActorsNotSupportedException(String message) {
        super(message);
    }

    /**
     * Creates a new PooledActorsNotSupportedException object.
     */
    public PooledActorsNotSupportedException(Throwable cause) {
        // As with Throwable, the message becomes cause.toString(), or null when cause is null.
        super(cause);
    }

    /**
     * Creates a new PooledActorsNotSupportedException object.
     */
    public PooledActorsNotSupportedException(String message, Throwable cause) {
        super(message, cause);
    }
}
