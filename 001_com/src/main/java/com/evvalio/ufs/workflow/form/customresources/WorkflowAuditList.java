/*
 * Fills a form table with workflow audit records. fetchTable first checks the Workflow Client
 * licence, then reads each filter through the inherited helpers: every parameter's value is the
 * name of a form field, and that field holds the filter value. It turns the date and time pairs,
 * the level and the max items into typed values and passes them to getAuditRecordsList.
 * getAuditRecordsList calls getFilteredAuditRecords with the user's language and id. Each returned
 * Audit becomes one row, with a cell only for the table columns that match a known column
 * constant. API failures go through the inherited fail, which logs and throws FormException.
 */
package com.evvalio.ufs.workflow.form.customresources;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.mapping.EbaseInternalResourceRequestInterface;
import com.evvalio.ufs.mapping.ResourceRequestInterface;
import com.evvalio.ufs.mapping.TableDataInterface;
import com.evvalio.ufs.mapping.TableRow;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;

/**
 * The workflow audit list custom resource provides access to the work flow API getFilteredAuditRecords method.<p>
 *
 * The processName, jobId and taskId parameters provide a simple filter, this is modified by the following filter fields<p>
 * <ul>
 * <li>LEVEL</li>
 * <li>SOURCE</li>
 * <li>CALLER</li>
 * <li>REASON</li>
 * <li>LOGGED_AFTER</li>
 * <li>LOGGED_BEFORE</li>
 * <li>MAX_ITEMS</li>
 * </ul><p>
 *
 */

public class WorkflowAuditList extends AbstractWorkflowList
{
	/**
	 * Each constant is a parameter name, not a field name. The parameter's value names the form
	 * field that supplies the filter.
	 */
	private static final String	AUDIT_RECORD_PROCESS_FILTER_FIELD_NAME		= "AUDIT_RECORD_PROCESS_FILTER_FIELD_NAME";
	private static final String	AUDIT_RECORD_JOB_ID_FILTER_FIELD_NAME			= "AUDIT_RECORD_JOB_ID_FILTER_FIELD_NAME";
	private static final String	AUDIT_RECORD_TASK_ID_FILTER_FIELD_NAME		= "AUDIT_RECORD_TASK_ID_FILTER_FIELD_NAME";
	private static final String	AUDIT_RECORD_LOGGED_BEFORE_DATE_FILTER_FIELD_NAME	= "AUDIT_RECORD_LOGGED_BEFORE_DATE_FILTER_FIELD_NAME";
	private static final String	AUDIT_RECORD_LOGGED_BEFORE_TIME_FILTER_FIELD_NAME	= "AUDIT_RECORD_LOGGED_BEFORE_TIME_FILTER_FIELD_NAME";
	private static final String	AUDIT_RECORD_LOGGED_AFTER_DATE_FILTER_FIELD_NAME	= "AUDIT_RECORD_LOGGED_AFTER_DATE_FILTER_FIELD_NAME";
	private static final String	AUDIT_RECORD_LOGGED_AFTER_TIME_FILTER_FIELD_NAME	= "AUDIT_RECORD_LOGGED_AFTER_TIME_FILTER_FIELD_NAME";
	private static final String	AUDIT_RECORD_LEVEL_FILTER_FIELD_NAME		= "AUDIT_RECORD_LEVEL_FILTER_FIELD_NAME";
	private static final String	AUDIT_RECORD_CALLER_FILTER_FIELD_NAME			= "AUDIT_RECORD_CALLER_FILTER_FIELD_NAME";
	private static final String	AUDIT_RECORD_REASON_FILTER_FIELD_NAME			= "AUDIT_RECORD_REASON_FILTER_FIELD_NAME";
	private static final String	AUDIT_RECORD_SOURCE_FILTER_FIELD_NAME			= "AUDIT_RECORD_SOURCE_FILTER_FIELD_NAME";
	private static final String AUDIT_RECORD_MAX_ITEMS_FILTER_FIELD_NAME	= "AUDIT_RECORD_MAX_ITEMS_FILTER_FIELD_NAME";
	/**
	 * The base class exposes parameters through getParamNames, so a new filter parameter is
	 * reported only once it is listed here.
	 */
	private static final String [] PARAM_NAMES	=
	{
		AUDIT_RECORD_PROCESS_FILTER_FIELD_NAME,
		AUDIT_RECORD_JOB_ID_FILTER_FIELD_NAME,
		AUDIT_RECORD_TASK_ID_FILTER_FIELD_NAME,
		AUDIT_RECORD_LOGGED_BEFORE_DATE_FILTER_FIELD_NAME,
		AUDIT_RECORD_LOGGED_BEFORE_TIME_FILTER_FIELD_NAME,
		AUDIT_RECORD_LOGGED_AFTER_DATE_FILTER_FIELD_NAME,
		AUDIT_RECORD_LOGGED_AFTER_TIME_FILTER_FIELD_NAME,
		AUDIT_RECORD_LEVEL_FILTER_FIELD_NAME,
		AUDIT_RECORD_CALLER_FILTER_FIELD_NAME,
		AUDIT_RECORD_REASON_FILTER_FIELD_NAME,
		AUDIT_RECORD_SOURCE_FILTER_FIELD_NAME,
		AUDIT_RECORD_MAX_ITEMS_FILTER_FIELD_NAME
	};


	/**
	 * These are the table column names matched in fetchTable. MESSAGE maps to the column
	 * "LOG_MESSAGE", not "MESSAGE".
	 */
	private static final String PROCESS_NAME = "PROCESS_NAME";
	private static final String PROCESS_VERSION = "PROCESS_VERSION";
	private static final String JOB_SEQUENCE = "JOB_SEQUENCE";
	private static final String NODE_SEQUENCE = "NODE_SEQUENCE";
	private static final String JOB_ID = "JOB_ID";
	private static final String TASK_ID = "TASK_ID";
	private static final String LOGGED_TIME = "LOGGED_TIME";
	private static final String LEVEL = "LEVEL";
	private static final String SOURCE = "SOURCE";
	private static final String MESSAGE = "LOG_MESSAGE";
	private static final String REASON = "REASON";
	private static final String CALLER = "CALLER";

	/**
	  * The default limit for fetching audit records
	  */
	 private static final int DEFAULT_MAX_ITEMS = 100;


	/**
	 * Replaces the whole table named tableId with freshly fetched audit records on every call.
	 */
	public void fetchTable(ResourceRequestInterface resourceRequest, String tableId) throws FormException
	{
		EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface)resourceRequest;

		// Product feature 5 is the Workflow Client component
		if ( !internalRequestInterface.getFormEngine().getProxy().getLicenceManager().isProductFeatureLicensed(5) )
		{
			// Returning here leaves the table data untouched and raises no error to the form.
			ELogger.log(Level.INFO, "Fetchtable ignored - Workflow Client component not licensed", true);
			return;
		}

		String processName;
		String jobId;
		String taskId;
	     String level;
	     String caller;
	     String reason;
	     String source;
	    	 String maxItems;
	  String loggedBeforeDate;
	  String loggedBeforeTime;
	  String loggedAfterDate;
	  String loggedAfterTime;
	  // These stay null unless a date or time part is supplied.
	  Date loggedBefore = null;
	  Date loggedAfter = null;

		// Each value is null when the named form field is not found.
		processName	= getFilterFieldValue(AUDIT_RECORD_PROCESS_FILTER_FIELD_NAME, resourceRequest);
		jobId 			= getFilterFieldValue(AUDIT_RECORD_JOB_ID_FILTER_FIELD_NAME, resourceRequest);
		taskId 			= getFilterFieldValue(AUDIT_RECORD_TASK_ID_FILTER_FIELD_NAME, resourceRequest);
		level 			= getFilterFieldValue(AUDIT_RECORD_LEVEL_FILTER_FIELD_NAME, resourceRequest);
		caller 			= getFilterFieldValue(AUDIT_RECORD_CALLER_FILTER_FIELD_NAME, resourceRequest);
		reason 			= getFilterFieldValue(AUDIT_RECORD_REASON_FILTER_FIELD_NAME, resourceRequest);
		source 			= getFilterFieldValue(AUDIT_RECORD_SOURCE_FILTER_FIELD_NAME, resourceRequest);
		maxItems	= getFilterFieldValue(AUDIT_RECORD_MAX_ITEMS_FILTER_FIELD_NAME, resourceRequest);
		loggedBeforeDate = getFilterFieldValue(AUDIT_RECORD_LOGGED_BEFORE_DATE_FILTER_FIELD_NAME, resourceRequest);
		loggedBeforeTime = getFilterFieldValue(AUDIT_RECORD_LOGGED_BEFORE_TIME_FILTER_FIELD_NAME, resourceRequest);
		loggedAfterDate = getFilterFieldValue(AUDIT_RECORD_LOGGED_AFTER_DATE_FILTER_FIELD_NAME, resourceRequest);
		loggedAfterTime = getFilterFieldValue(AUDIT_RECORD_LOGGED_AFTER_TIME_FILTER_FIELD_NAME, resourceRequest);
		try
		{
			 // A bound is built when either its date or its time part is present, so
			 // GetDateForString can receive one null argument. Its InvalidDate is rethrown as
			 // FormException with the same message.
			 if ( (loggedBeforeDate != null) || (loggedBeforeTime != null))
				 loggedBefore = WorkflowCustomResourceUtils.GetDateForString(loggedBeforeDate, loggedBeforeTime);
			 if ( (loggedAfterDate != null) || (loggedAfterTime != null))
				 loggedAfter = WorkflowCustomResourceUtils.GetDateForString(loggedAfterDate, loggedAfterTime);
		}
		catch (WorkflowCustomResourceUtils.InvalidDate e)
		{
			throw new FormException(e.getMessage(), e);
		}
		// When the field is absent, level stays null and null is passed to the API. Text such as
		// "3" becomes the Integer 3.
		Integer levelInt = null;
		if (level != null)
			levelInt = new Integer(level);
		// Without a max items field the limit is 100. "25" gives 25.
		int maxItemsInt = DEFAULT_MAX_ITEMS;
		if (maxItems != null)
			maxItemsInt = Integer.parseInt(maxItems);

	    // The list is not null here: getAuditRecordsList either returns the API result or throws
	    // through fail.
	    Iterator auditRecords = getAuditRecordsList(resourceRequest, processName, jobId, taskId, levelInt, caller, reason, source, loggedBefore, loggedAfter, maxItemsInt).iterator();

		// The column names are read once and reused for every row.
		Collection fieldNames = resourceRequest.getFieldNames();
		TableDataInterface tdi = resourceRequest.createNewTableData();

		while (auditRecords.hasNext())
		{
			Audit auditRecord = (Audit)auditRecords.next();
			TableRow row = tdi.createNewRow();

			Iterator fields = fieldNames.iterator();
			while (fields.hasNext())
			{
				String fieldName = (String)fields.next();
				// Names that match no constant leave obj null, so that column gets no cell.
				Object obj = null;
				if (fieldName.equals(PROCESS_NAME))
					obj = auditRecord.getProcessName();
				else if (fieldName.equals(PROCESS_VERSION))
					obj = new Integer(auditRecord.getProcessVersion());
				else if (fieldName.equals(JOB_SEQUENCE))
					obj = new Integer(auditRecord.getJobSequence());
				else if (fieldName.equals(NODE_SEQUENCE))
					obj = new Integer(auditRecord.getNodeEnactmentSequence());
				else if (fieldName.equals(JOB_ID))
					obj = auditRecord.getJobDescriptor().getIdentifier();
				else if (fieldName.equals(TASK_ID))
					obj = auditRecord.getNodeDescriptorIdentifier();
				else if (fieldName.equals(LOGGED_TIME))
				{
			    // getLogged is treated as milliseconds since the epoch. Calendar uses the default
			    // time zone, and MONTH is zero-based, hence the +1.
			    Calendar date = Calendar.getInstance();
			    date.setTime(new Date(auditRecord.getLogged()));
			    int dd = date.get(Calendar.DAY_OF_MONTH);
			    int mm = date.get(Calendar.MONTH) + 1;
			    int yyyy = date.get(Calendar.YEAR);
			    String dateStr;
					// DATE_FORMAT values 3, 4 and 5 put the month first. Every other value puts
					// the day first, and both join the parts with DATE_DELIMITER.
					switch (DateFormat.DATE_FORMAT)
					{
						// month-first date formats
						case 3:
						case 4:
						case 5:
						{
							dateStr = padNumber(mm, 2)+ DateFormat.DATE_DELIMITER +
											padNumber(dd, 2)+ DateFormat.DATE_DELIMITER +
											padNumber(yyyy, 4);
							break;
						}
						default:
						{
							dateStr = padNumber(dd, 2)+ DateFormat.DATE_DELIMITER +
											padNumber(mm, 2)+ DateFormat.DATE_DELIMITER +
			    						padNumber(yyyy, 4);
						}
					}
			    // The time is appended after a space, with two-digit hour, minute and second and
			    // three-digit milliseconds. For example, 9 h, 5 min, 3 s and 42 ms give "09",
			    // "05", "03" and "042", joined by the configured delimiters.
			    dateStr += " "+padNumber(date.get(Calendar.HOUR_OF_DAY), 2) + DateFormat.TIME_DELIMITER +
			    						 padNumber(date.get(Calendar.MINUTE), 2) + DateFormat.TIME_DELIMITER +
			    				   padNumber(date.get(Calendar.SECOND), 2) + DateFormat.MILLISECONDS_DELIMITER +
			    				   padNumber(date.get(Calendar.MILLISECOND), 3);
			    obj = dateStr;
				}
				else if (fieldName.equals(LEVEL))
					obj = new Integer(auditRecord.getLevel());
				else if (fieldName.equals(SOURCE))
					obj = auditRecord.getSource();
				else if (fieldName.equals(MESSAGE))
	        obj = auditRecord.getMessage();
				else if (fieldName.equals(REASON))
					obj = auditRecord.getReason();
				else if (fieldName.equals(CALLER))
					obj = auditRecord.getCaller();
				// Null values are skipped, so a row can hold fewer cells than the table has
				// columns.
				if (obj != null)
				{
					row.addCell(fieldName, obj);
				}
			}
			tdi.addRow(row);
		}
		// An empty result still sets an empty table, which clears the previous rows.
		resourceRequest.setTableData(tableId, tdi);
	}

	  /**
	    * Convert an int into a string using a minimum number of digits.
	    * @param value the value to convert.
	    * @param digits the minimum number of digits.
	    * @return the String.
	    */
	  private static String padNumber(final int value, final int digits)
	  {
	    // zeros is digits minus the string length, so it is zero or negative when the value is
	    // already long enough. Then nothing is prepended and nothing is truncated. padNumber(7, 2)
	    // gives "07", and padNumber(123456, 3) gives "123456".
	    String number = Integer.toString(value);
	    final int zeros = digits - number.length();
	    StringBuffer r = new StringBuffer();
	    for (int i = 0; i < zeros; i++)
	      r.append('0');
	    r.append(number);
	    return r.toString();
	  }

	/**
	 * Calls the workflow API with the filters and returns its list of Audit objects.
	 */
	private List getAuditRecordsList(ResourceRequestInterface resourceRequest, String processName, String jobId, String taskId,
												              Integer level,
										                  String caller, String reason, String source, Date loggedBefore,
      		                          Date loggedAfter,
  		                              int maxItems)
	throws FormException
	{
		EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface)resourceRequest;
		// The runtime wrapper supplies the user's language id, which is passed with the filters.
		RuntimeHeadlessWrapper wrapper = internalRequestInterface.getHeadlessUserState().getRuntimeWrapper();
		// The current user's id is sent as the actor for the API call.
		String actorId = SecurityUtil.getUserId();
		WorkflowManagement mgr = getWorkflowManager();
		String errorMsg = "Error getting audit records list from workflow system";
		try
		{
			// All four checked exception types are handled the same way: fail appends the
			// exception message to errorMsg, logs it and throws FormException.
			return mgr.getFilteredAuditRecords( processName, jobId, taskId, level, caller,
              reason, source, loggedBefore, loggedAfter, maxItems, wrapper.getUsersLanguageId(), actorId );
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
		// This line is not reached, because fail always throws.
		return null;
	}

	/**
	 * Returns the shared static array itself, not a copy.
	 */
	protected String [] getParamNames(){ return PARAM_NAMES; }
}
