/*
 * Supplies a form table resource that lists workflow processes. fetchTable reads five filter
 * values from the request and turns the two Y/N flags into Booleans that may be null. It passes
 * them to getProcessesList, which asks the workflow manager for matching ProcessDescriptor objects
 * on behalf of the current user. Each descriptor then becomes one row holding only the requested
 * columns, and the finished table is stored under the given table id. getParamNames exposes the
 * same five filter keys as the class's parameter names.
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
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.process.ProcessDescriptor;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Level;

public class WorkflowProcessesList extends AbstractWorkflowList {

	private static final String PROCESS_NAME_FILTER_FIELD_NAME = "PROCESS_NAME_FILTER_FIELD_NAME";
	private static final String PROCESS_OWNER_FILTER_FIELD_NAME = "PROCESS_OWNER_FILTER_FIELD_NAME";
	private static final String PROCESS_CREATOR_FILTER_FIELD_NAME = "PROCESS_CREATOR_FILTER_FIELD_NAME";
	private static final String PROCESS_QUIESCENT_FILTER_FIELD_NAME	= "PROCESS_ACTIVE_FILTER_FIELD_NAME";
	private static final String PROCESS_DELETED_FILTER_FIELD_NAME = "PROCESS_DELETED_FILTER_FIELD_NAME";

	/**
	 * Each entry is also a key that fetchTable passes to getFilterFieldValue, so a filter added
	 * here also needs reading there to have any effect.
	 */
	private static final String[]	PARAM_NAMES = new String[]  {		PROCESS_NAME_FILTER_FIELD_NAME,
																		PROCESS_OWNER_FILTER_FIELD_NAME,
																		PROCESS_CREATOR_FILTER_FIELD_NAME,
																		PROCESS_QUIESCENT_FILTER_FIELD_NAME,
																		PROCESS_DELETED_FILTER_FIELD_NAME
																		};
	/**
	 * Column names matched exactly, case included, against the field names the request asks for; a
	 * requested name matching none of these gets no cell.
	 */
	private final static String	NAME							= "NAME",
								VERSION 						= "VERSION",
								DESCRIPTION 					= "DESCRIPTION",
								CREATION_DATE  					= "CREATION_DATE",
								MODIFICATION_DATE				= "MODIFICATION_DATE",
								OWNER							= "OWNER",
								CREATOR	 						= "CREATOR",
								STATE							= "STATE",
								QUIESCENT						= "QUIESCENT",
								DELETED							= "DELETED";

//	Text shown in the QUIESCENT column of the table.
	private final static String	QUIESCENT_TEXT					= "Quiescent",
								ACTIVE_TEXT						= "Active";

	/**
	 *
	 * Builds the table data from the workflow processes matching the filter field values, adding a cell for each
	 * requested field name that has a value.
	 *
	 */
	@Override
	public void fetchTable(ResourceRequestInterface resourceRequest, String tableId) throws FormException {
		// The cast requires every request reaching this resource to implement the internal
		// interface, otherwise a ClassCastException is thrown before any work.
		EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface) resourceRequest;
		// Check whether this 'WorkflowProcessesList' resource can get data from client component (product feature 5)...
		if (!internalRequestInterface.getFormEngine().getProxy().getLicenceManager().isProductFeatureLicensed(5))
		{
			// Returning here skips setTableData, so no table data is set for tableId at all.
			ELogger.log(Level.INFO, "Fetchtable ignored - Workflow Client component not licensed", true);
			return;
		}
		// Both flags stay null unless the filter value is exactly "Y" or "N"; "y", an empty value
		// or any other text passes null for that criterion to getProcesses.
		Boolean	deleted = null;
		Boolean	quiescent = null;

		// Name, owner and creator are passed on as read, without conversion.
		String name = getFilterFieldValue(PROCESS_NAME_FILTER_FIELD_NAME, resourceRequest);
		String owner = getFilterFieldValue(PROCESS_OWNER_FILTER_FIELD_NAME, resourceRequest);
		String creator = getFilterFieldValue(PROCESS_CREATOR_FILTER_FIELD_NAME, resourceRequest);
		String quiescentStr = getFilterFieldValue(PROCESS_QUIESCENT_FILTER_FIELD_NAME, resourceRequest);

		if ("Y".equals(quiescentStr))
			quiescent = Boolean.TRUE;
		else if ("N".equals(quiescentStr))
			quiescent = Boolean.FALSE;

		String deletedSt = getFilterFieldValue(PROCESS_DELETED_FILTER_FIELD_NAME, resourceRequest);

		if ("Y".equals(deletedSt))
			deleted = Boolean.TRUE;

		else if ("N".equals(deletedSt))
			deleted = Boolean.FALSE;

		// Rows are added in the order the returned list gives the descriptors.
		Iterator processes = getProcessesList(name, quiescent, owner, creator, deleted, resourceRequest).iterator();


		// The same field-name collection is iterated afresh for every descriptor, so each row is
		// built from the same set of requested columns.
		Collection fieldNames = resourceRequest.getFieldNames();

		// Create the TableData instance
		TableDataInterface tdi = resourceRequest.createNewTableData();
		TableRow row;

		while (processes.hasNext()) {
			ProcessDescriptor desc =  (ProcessDescriptor) processes.next();

			row = tdi.createNewRow();

			Iterator fields = fieldNames.iterator();

			while (fields.hasNext()) {
				String fieldName = (String) fields.next();
				Object obj = null;

				if ( fieldName.equals(NAME)) {
					obj = desc.getName();
				} else if ( fieldName.equals(VERSION))	{
					// The int version is boxed so it can be stored as a cell object.
					obj = new Integer(desc.getVersion());
				} else if ( fieldName.equals(DESCRIPTION))	{
					obj = desc.getDescription();
				} else if ( fieldName.equals(CREATION_DATE)) {
					obj = desc.getCreationTime();
				} else if ( fieldName.equals(MODIFICATION_DATE)) {
					obj = desc.getModifiedTime();
				} else if ( fieldName.equals(OWNER)) {
					obj = desc.getProcessOwner();
				} else if ( fieldName.equals(CREATOR)) {
					obj =  desc.getCreator();
				} else if ( fieldName.equals(STATE))	{
					obj =  desc.getState();
				} else if ( fieldName.equals(QUIESCENT)) {
					// This column holds display text rather than a Boolean, e.g. a quiescent
					// process shows "Quiescent" and any other shows "Active", while DELETED below
					// stores a Boolean.
					obj = desc.isQuiescent() ? QUIESCENT_TEXT : ACTIVE_TEXT;
				} else if ( fieldName.equals(DELETED)) {
					obj = desc.isDeleted() ? Boolean.TRUE : Boolean.FALSE;
				}

				// A null value, from an unmatched field name or a descriptor getter returning
				// null, adds no cell rather than an empty one.
				if (obj != null)
				row.addCell(fieldName, obj);

			}

			tdi.addRow(row);
		}

		// The table is handed to the request only after every row is built.
		resourceRequest.setTableData(tableId, tdi);

	}

	/**
	 *
	 * Actual workflow call
	 *
	 */
	private List getProcessesList(String name, Boolean quiescent, String owner, String creator, Boolean deleted, ResourceRequestInterface resourceRequest) throws FormException {
		EbaseInternalResourceRequestInterface internalRequestInterface = (EbaseInternalResourceRequestInterface) resourceRequest;
		// The wrapper is needed only for the user's language id, which is passed to getProcesses
		// with the current user id from SecurityUtil.
		RuntimeHeadlessWrapper wrapper = internalRequestInterface.getHeadlessUserState().getRuntimeWrapper();
		String actorId = SecurityUtil.getUserId();

		WorkflowManagement mgr = getWorkflowManager();
		String errorMsg = "Error getting processes list from workflow system";
		try {
			// Each of the four checked exceptions is passed to fail with the same message.
			return mgr.getProcesses(name, quiescent, owner, creator, deleted, actorId, wrapper.getUsersLanguageId());
		} catch (PersistenceException e) {
			fail(e, errorMsg);
		} catch (WorkflowManagementException e) {
			fail(e,errorMsg);
		} catch (ConcurrentUpdateException e) {
			fail(e,errorMsg);
		} catch (WorkflowSecurityException e) {
			fail(e,errorMsg);
		}

		return null;
	}
	@Override
	protected String[] getParamNames() {
		// Returns the shared static array itself on every call, not a copy.
		return PARAM_NAMES;
	}
}
