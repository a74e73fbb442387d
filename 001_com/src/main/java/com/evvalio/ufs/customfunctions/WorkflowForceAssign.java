package com.evvalio.ufs.customfunctions;

import com.evvalio.ufs.function.UFSCustomFunction;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSFormInterface;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.external.WorkflowManager;

import java.util.Stack;

import org.nfunk.jep.ParseException;

/**
 * Purpose: This forceably assigns a task to a user or role.
 * 
 * Syntax: WorkflowForceAssign( {Task Id} , {Actor Id} , {Reason} ) 
 *            Where,
 *            
 *            	Task Id:	 The task's unique identifier.
 *            	Actor Id:	 The actor (user or role) to which the task is now assigned.
 *            	Reason:		 An audit comment that describes the reason the task was reassigned.
 */


public class WorkflowForceAssign extends UFSCustomFunction
{

	/**
	 * Three parameters: task id, actor id and reason.
	 */
	public WorkflowForceAssign(UFSFormInterface formInterface)
	{
		super(formInterface);
		numberOfParameters=3;
	}

	@Override
	public void run(Stack inStack) throws ParseException, FormException
	{
		checkStack(inStack);
	}
	
	/**
	 * Needs a signed-on user, whose id is passed as the one making the reassignment. Each workflow
	 * exception is turned into a FormException carrying only its message.
	 */
	private void forceAssign(String taskId, String actorId, String reason) throws FormException
	{
		WorkflowManagement wm = getWorkflowManager();
		// The manager is obtained first, so an unavailable workflow API is reported before a
		// missing sign-on.
		String userId = getAndCheckUserId(true);
		try {
			wm.forceAssign(taskId, actorId, reason, userId);
		} 
		catch (WorkflowManagementException e)
		{
			throw new FormException(e.getMessage());
		}
		catch (PersistenceException e)
		{
			throw new FormException(e.getMessage());
		}
		catch (ConcurrentUpdateException e)
		{
			throw new FormException(e.getMessage());
		}
		catch (WorkflowSecurityException e)
		{
			throw new FormException(e.getMessage());
		}
	}
	
	/**
	 * Failure to obtain the manager becomes a FormException whose message starts "Unable to access
	 * workflow API - ".
	 */
	private WorkflowManagement getWorkflowManager() throws FormException
	{
		try {
			return WorkflowManager.Instance();
		} catch (WorkflowManagementException e) {
			throw new FormException("Unable to access workflow API - " + e.getMessage());
		}
	}
		
	/**
	 * When failIfNoUserId is false, a null or empty id is returned as it is.
	 */
	private String getAndCheckUserId(boolean failIfNoUserId) throws FormException
	{
		String userId = SecurityUtil.getUserId();
		if((userId == null || userId.length() == 0) && failIfNoUserId)
		{
			throw new FormException("User signon is required to issue forceassign function");
		}
		return userId;
	}

}
