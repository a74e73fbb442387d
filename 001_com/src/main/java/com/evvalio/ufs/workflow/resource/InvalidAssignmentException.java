package com.evvalio.ufs.workflow.resource;

/**
 * Thrown by the assignment handlers when a requested assignment is invalid.
 */
public class InvalidAssignmentException extends ResourceManagementException {

    /**
     * Creates a new InvalidAssignmentException object.
     */
    public InvalidAssignmentException(String error) {
        // This is a ResourceManagementException, so catching that type also catches this one.
        super(error);
    }
}
