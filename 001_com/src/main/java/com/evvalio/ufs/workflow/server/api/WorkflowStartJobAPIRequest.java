/*
 * Carries the arguments for opening a job of a named process and completing its first task with a
 * given completion state. On the executing side it passes them to openJobAndCompleteFirstTask on
 * WorkflowManagement. The base class constructor decides whether that runs locally or through the
 * remote servlet.
 */
package com.evvalio.ufs.workflow.server.api;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;

import java.util.Map;

/**
 * Workflow API request that opens a new job and completes its first task.
 */
public class WorkflowStartJobAPIRequest extends WorkflowAPIRequest
{
	private String processName;
	private String taskName;
	private String completionState;
	private String language;
	/**
	 * Serialized with the request when it is sent remotely, so its keys and values must be
	 * serializable, and their classes must pass the servlet's package check.
	 */
	private Map parameters;
	private String reason;
	private String owner;

	public WorkflowStartJobAPIRequest(IUFSServletContextProxy proxy, 
					     String processName,
					     String taskName,
						 String completionState,
					     String language,
					     Map parameters,
					     String reason,
					     String owner,
					     String user)
	{
		
		super(user, proxy);
		this.processName = processName;
		this.taskName = taskName;
		this.completionState = completionState;
		this.language = language;
		this.parameters = parameters;
		this.reason = reason;
		this.owner = owner;

		
	}


	public Object executeAPICommand()throws PersistenceException,
                                                 WorkflowManagementException,
	                                                ConcurrentUpdateException,
	                                                WorkflowSecurityException
												  	
	{	
		WorkflowManagement wm = getWorkflowManager();
		// The sixth argument is always null here, and the requesting user is passed as both the
		// second and the last argument.
		return wm.openJobAndCompleteFirstTask(
		       processName,
		       user,
		       owner,
		       taskName,
		       completionState,
		       null,
		       parameters,
		       language,
		       reason,
		       user);
	}
	
	public String getDigestData()
	{
		// The three fields are joined with no separator before the base class appends the time, so
		// "Order", "Review" and "Done" give "OrderReviewDone"; a null field adds the text "null".
		return processName + taskName + completionState;
	}
	
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.workflow.server.api.WorkflowAPIRequest#getDebugDescriptionText()
	 */
	public String getDebugDescriptionText()
	{
		// Names the process in the servlet's debug and error log messages.
		return " Start job " + processName;
	}
}
