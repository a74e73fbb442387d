package com.evvalio.ufs.workflow.server.api;

import java.io.Serializable;

/**
 * Indicates that the remote workflow server could not be reached or the remote call failed.
 *
 */
public class WorkflowServerUnavailableException extends Exception implements Serializable
{
	public WorkflowServerUnavailableException()
	{
		super();
	}


	public WorkflowServerUnavailableException(String arg0)
	{
		super(arg0);
	}



	public WorkflowServerUnavailableException(Throwable arg0)
	{
		super(arg0);
	}


	public WorkflowServerUnavailableException(String arg0, Throwable arg1)
	{
		super(arg0, arg1);
	}
}
