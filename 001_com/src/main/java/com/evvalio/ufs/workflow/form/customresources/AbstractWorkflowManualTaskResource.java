package com.evvalio.ufs.workflow.form.customresources;

import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.CustomResourceInterface;
import com.evvalio.ufs.mapping.EbaseInternalResourceRequestInterface;
import com.evvalio.ufs.mapping.ResourceRequestInterface;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.ProcessException;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;
import com.evvalio.ufs.workflow.server.enactment.ExecutionDescriptor;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.external.WorkflowManager;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.log4j.Level;

/**
 * The workflow manual task resource provides functionality for all work flow actions that can be performed on an
 * curent active manual task form. The form must be an active manual task form for this resource to work. Since
 * all functionality associated with this is the same for all actions then this abstract class provides common functionality
 * but delegates the actual work flow API calls to its child classes. The arguments used to call these API functions can be
 * changed on the form.
 *
 */

public abstract class AbstractWorkflowManualTaskResource implements CustomResourceInterface
{
	/**
	 * Cached for the life of this resource instance once a lookup succeeds, and never refreshed; a
	 * failed lookup caches nothing.
	 */
	private ExecutionDescriptor executionDescriptor;

	/**
	 * Form field that receives the task description on FETCH.
	 */
	private static final String DESCRIPTION_TEXT = "DESCRIPTION_TEXT";

	public String execute(ResourceRequestInterface resourceRequest, String command) throws FormException
	{
		// FETCH is the only command; any other one throws ProcessException below.
		if (command.equals("FETCH"))
		{
			EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface)resourceRequest;
			// Product feature 5 is the Workflow Client component
			if ( !internalRequestInterface.getFormEngine().getProxy().getLicenceManager().isProductFeatureLicensed(5) )
			{
				ELogger.log(Level.INFO, "Fetchtable ignored - Workflow Client component not licensed", true);
				return "NOT_EXECUTED";
			}

			HeadlessUserState userState = internalRequestInterface.getHeadlessUserState();

			// Need to get the description from the workflow system and
			// insert the text into the appropriate workflow task field
			resourceRequest.setFieldValue(DESCRIPTION_TEXT, getTaskDescriptionText(userState));

			return "OK";
		}
		else
		{
			throw new ProcessException("Command " + command + " is invalid for custom resource AbstractWorkflowManualTaskResource");
		}
	}

	public void fetchTable(ResourceRequestInterface resourceRequest, String tableId) throws FormException
	{
		EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface)resourceRequest;
		// The form is resolved before the licence check, so this lookup also runs when the fetch
		// is skipped.
		Form form = internalRequestInterface.getRuntimeCustomSource().getRuntimeBusinessView().getRuntimeHeadless().getForm();

		// Unlicensed: returns without setting any table data.
		if ( !internalRequestInterface.getFormEngine().getProxy().getLicenceManager().isProductFeatureLicensed(5) )
		{
			ELogger.log(Level.INFO, "Fetchtable ignored - Workflow Client component not licensed", true);
			return;
		}

		getTableData(form, resourceRequest, tableId);
	}

	/**
	 * Subclasses make the actual workflow API call and fill the table named by tableId.
	 */
	protected abstract void getTableData(Form form, ResourceRequestInterface resourceRequest, String tableId) throws FormException;

	private WorkflowManagement getWorkflowManager() throws FormException
	{
		try
		{
			return WorkflowManager.Instance();
		}
		catch (WorkflowManagementException e)
		{
			e.printStackTrace();
			String msg = "Unable to access workflow API";
			if (e.getMessage() != null)
				msg += " - " + e.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			throw new FormException(msg);
		}
	}

	public void updateTable(ResourceRequestInterface resourceRequest, String tableId) throws PersistenceException {}

	public Collection getParameterNames()
	{
		return new ArrayList();
	}

	public Collection getCommandNames()
	{
		ArrayList names = new ArrayList();
		names.add("FETCH");
		return names;
	}

	/**
	 * Retrieves an ExecutionDescriptor for the form. All work flow commands repeat so load once only.
	 * @param userState The userState for the current form
	 * @param form The current form.
	 * @return  An ExecutionDescriptor that was either previously retrieved or retrieved from the forms task id.
	 * @throws FormException
	 */
	protected ExecutionDescriptor getExecutionDescriptor(HeadlessUserState userState, Form form) throws FormException
	{
		// Every call after the first successful lookup returns the same descriptor object.
		if (executionDescriptor != null)
		{
			return executionDescriptor;
		}
		else
		{
			String taskId = userState.getWfTaskId();
			// A null or empty task id is an error rather than a null result; the form must be an
			// active manual task form.
			if (taskId != null && taskId.length() != 0)
			{
				String errorMsg = "Error getting execution descriptor from workflow system for task " + taskId;
				WorkflowManagement mgr = getWorkflowManager();
				try
				{
					// The lookup uses the user's language and the current security user id.
					executionDescriptor = mgr.descriptorFor(taskId,
															userState.getRuntimeWrapper().getUsersLanguageId(),
															SecurityUtil.getUserId());
					return executionDescriptor;
				}
				catch (PersistenceException e)
				{
					fail(e, errorMsg);
				}
				catch (WorkflowManagementException e)
				{
					fail(e, errorMsg);
				}
				catch (ConcurrentUpdateException e)
				{
					fail(e, errorMsg);
				}
				catch (WorkflowSecurityException e)
				{
					fail(e, errorMsg);
				}
				// Only reached in form; every catch above calls fail, which always throws.
				return null;
			}
			else
			{
				String msg = "No task Id found for the manual task form";
				ELogger.log(Level.ERROR, msg, true);
				throw new FormException(msg);
			}
		}
	}

	private String getTaskDescriptionText(HeadlessUserState userState) throws FormException
	{
		String taskId = userState.getWfTaskId();
		// Same task-id rule as getExecutionDescriptor: missing or empty means FormException.
		if (taskId != null && taskId.length() != 0)
		{
			String errorMsg = "Error getting task description for task " + taskId;
			WorkflowManagement mgr = getWorkflowManager();
			try
			{
				return mgr.descriptionOf(taskId, userState.getRuntimeWrapper().getUsersLanguageId(), SecurityUtil.getUserId());
			}
			catch (PersistenceException e)
			{
				fail(e, errorMsg);
			}
			catch (WorkflowManagementException e)
			{
				fail(e, errorMsg);
			}
			catch (ConcurrentUpdateException e)
			{
				fail(e, errorMsg);
			}
			catch (WorkflowSecurityException e)
			{
				fail(e, errorMsg);
			}
			// Not reached in practice, because fail always throws.
			return null;
		}
		else
		{
			String msg = "No task Id found for the manual task form";
			ELogger.log(Level.ERROR, msg, true);
			throw new FormException(msg);
		}
	}

	/**
	 * Same behaviour as the helper in AbstractWorkflowList: it logs, then always throws a
	 * FormException.
	 */
	private void fail(Exception e, String message) throws FormException
	{
		e.printStackTrace();
		if (e.getMessage() != null)
			message += " - " + e.getMessage();
		ELogger.log(Level.ERROR, message, false);
		throw new FormException(message);
	}

}
