/*
 * Carries the arguments for opening a job of a named process and, when executed on the side that
 * holds the workflow server, passes them to the open call of WorkflowManagement. The base class
 * constructor decides whether execution happens locally or by sending this object to the remote
 * servlet.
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
 * Workflow API request that opens a new job for a process.
 */
public class WorkflowOpenJobAPIRequest extends WorkflowAPIRequest
{
	private String processName;
	/**
	 * Serialized with the request when it is sent remotely, so its keys and values must be
	 * serializable, and their classes must pass the servlet's package check.
	 */
	private Map parameters;
	private String reason;
	private String owner;

	public WorkflowOpenJobAPIRequest(IUFSServletContextProxy proxy, 
					     String processName,
					     Map parameters,
					     String reason,
					     String owner,
					     String user)
	{
		super(user, proxy);
		this.processName = processName;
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
		// The requesting user goes in as both the second and the last argument of open.
		return wm.open(
		       processName,
		       user,
		       owner,
		       parameters,
		       reason,
		       user);
	}
	
	public String getDigestData()
	{
		// Only the process name feeds the digest; the base class appends the time before hashing.
		return processName;
	}
	
	/* (non-Javadoc)
	 * @see com.evvalio.ufs.workflow.server.api.WorkflowAPIRequest#getDebugDescriptionText()
	 */
	public String getDebugDescriptionText()
	{
		return " open job " + processName;
	}
}
