/*
 * Checked exception for a refused workflow call, as thrown by checkAllowable; it carries a
 * message, a cause, or both.
 */
package com.evvalio.ufs.workflow.security;

import java.io.Serializable;

public class WorkflowSecurityException
	extends Exception
	implements Serializable
{
	public WorkflowSecurityException(String message) {
		super(message);
	}
	
	public WorkflowSecurityException(Throwable exception)
	{
		super(exception);
	}
	
	public WorkflowSecurityException(String message,Throwable exception) {
		super(message,exception);
	}
	
}
