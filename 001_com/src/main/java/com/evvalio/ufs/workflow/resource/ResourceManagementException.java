package com.evvalio.ufs.workflow.resource;

/**
 *   This is the uber resource management exception
 */
public class ResourceManagementException extends Exception {

    /**
     * Creates a new ResourceManagementException object.
     */
    public ResourceManagementException() {
        // This is the base of InvalidAssignmentException; catching this type covers that one too.
        super();
    }

    /**
     * Creates a new ResourceManagementException object.
     */
    public ResourceManagementException(String message) {
        super(message);
    }

    /**
     * Creates a new ResourceManagementException object.
     */
    public ResourceManagementException(Throwable cause) {
        // The message becomes cause.toString(), or null when cause is null.
        super(cause);
    }

    /**
     * Creates a new ResourceManagementException object.
     */
    public ResourceManagementException(String message, Throwable cause) {
        super(message, cause);
    }
}
