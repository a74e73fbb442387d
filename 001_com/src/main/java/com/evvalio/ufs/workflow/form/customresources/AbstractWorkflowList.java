package com.evvalio.ufs.workflow.form.customresources;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemDate;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.mapping.CustomResourceInterface;
import com.evvalio.ufs.mapping.EbaseInternalResourceRequestInterface;
import com.evvalio.ufs.mapping.ResourceRequestInterface;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.ProcessException;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.external.WorkflowManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.apache.log4j.Level;

/**
 * This should be base class for all custom resources which produce tables of workflow API information, such as job lists and audit record lists.<br>
 * It provide helper methods to get information from filter fields.
 *
 */

public abstract class AbstractWorkflowList implements CustomResourceInterface
{
	/**
	 * Every command is rejected: list resources only fill tables, and getCommandNames advertises
	 * none.
	 */
	public String execute(ResourceRequestInterface resourceRequest, String command) throws ProcessException
	{
		throw new ProcessException("Command " + command + " is invalid for custom resource " + this.getClass().getName());
	}
	/**
	 * Subclasses must override this method and fill the named table with data.
	 * @param resourceRequest the <code>ResourceRequestInterface</code> object.
	 * @param tableId the table name.
	 * @throws FormException
	 */
	public abstract void fetchTable(ResourceRequestInterface resourceRequest, String tableId) throws FormException;

	/**
	 * This method will fetch the value of a field from the form. This field name is given by an actual parameter. So as well as providing the parameter to AbstractWorkflowList,
	 * we provide the parameter to the form as well.
	 * @param filterField The name of the parameter to the custom source. This parameter provides the name of the filter field on the form.
	 * @param resourceRequest the custom source request. This is used to the value of the parameter, and thus the name of field on the form.
	 * @return The value of the filter field.
	 */
	protected String getFilterFieldValue(String filterField, ResourceRequestInterface resourceRequest)
	{
		// The parameter value is the name of a form field, not the filter value itself; the filter
		// value is then read from that field.
		String fieldName = resourceRequest.getParameterValue(filterField);
		// The cast requires the engine's internal request type; any other implementation fails
		// here with a ClassCastException.
		EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface)resourceRequest;
		RuntimeFieldWrapper wrapper = internalRequestInterface.getHeadlessUserState().getRuntimeWrapper().getFieldWrapper(fieldName);
		// A parameter that names no field on the form gives null, which callers treat the same as
		// an empty filter.
		if (wrapper != null )
			return wrapper.getInternalValue();
		return null;
	}

	/**
	 * This method will fetch the value of a field from the form. This field name is given by an actual parameter. So as well as providing the parameter to AbstractWorkflowList,
	 * we provide the parameter to the form as well.
	 * @param filterField The name of the parameter to the custom source. This parameter provides the name of the filter field on the form.
	 * @param resourceRequest the custom source request. This is used to the value of the parameter, and thus the name of field on the form.
	 * @return The value of the filter field.
	 */
	protected Date getFilterFieldDateValue(String filterField, ResourceRequestInterface resourceRequest)
	{
		String fieldName = resourceRequest.getParameterValue(filterField);
		EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface)resourceRequest;
		RuntimeFieldWrapper wrapper = internalRequestInterface.getHeadlessUserState().getRuntimeWrapper().getFieldWrapper(fieldName);
		if (wrapper != null )
		{
			SystemValue val = wrapper.getValue();
			// Only date-typed field values are returned; a text field holding date-like characters
			// still yields null.
			if (val != null && ( val instanceof SystemDate ) )
			{
				SystemDate sysDate = (SystemDate)val;
				return sysDate.getDate();
			}
		}
		return null;
	}

	/**
	 * Logs the failure and rethrows it as a FormException, appending the API's own message when
	 * there is one.
	 */
	protected WorkflowManagement getWorkflowManager() throws FormException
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

	/**
	 * Null means this resource offers no commands.
	 */
	public Collection getCommandNames()
	{
		return null;
	}

	/**
	 * Always throws, so callers still need a return statement after it only because the compiler
	 * cannot see that.
	 */
	protected void fail(Exception e, String message) throws FormException
	{
		e.printStackTrace();
		if (e.getMessage() != null)
			message += " - " + e.getMessage();
		ELogger.log(Level.ERROR, message, false);
		throw new FormException(message);
	}

	public Collection getParameterNames()
	{
		// A new list is built from the subclass array on every call, keeping the parameter order.
		ArrayList list = new ArrayList();
		String [] paramNames = getParamNames();
		for (int i=0; i<paramNames.length; i++)
		{
			list.add(paramNames[i]);
		}
		return list;
	}

	/**
	 * Subclasses override this to define the parameter names that can control the form.
	 * @return The list of parameter names.
	 */
	protected abstract String [] getParamNames();
}
