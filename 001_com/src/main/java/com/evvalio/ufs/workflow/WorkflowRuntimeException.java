/*
 * An unchecked exception for workflow failures, so callers need no throws clause; it carries a
 * message, a cause, or both.
 */
package com.evvalio.ufs.workflow;

public class WorkflowRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public WorkflowRuntimeException(String message) {
		super(message);
	}

	public WorkflowRuntimeException(Throwable cause) {
		super(cause);
	}

	public WorkflowRuntimeException(String message, Throwable cause) {
		super(message, cause);
	}
}
