/*
 * Holds a form's workflow completion states, reads and writes them in the
 * form_workflow_completions table, and marks which form fields act as workflow in and out
 * parameters. An instance wraps a Form and by default loads its states when built. saveWorkflow
 * inserts the in-memory states and deleteWorkflow removes the stored rows. exportItem and
 * importItem move the same list through a TransportProcessor. The static methods need no instance:
 * getFormWorkflowInfo opens its own repository connection and reads the workflow_aware flag,
 * states and parameter names straight from the database, and getForms lists forms sorted by
 * project and form id.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.enactment.state.State;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.log4j.Level;

public class FormWorkflow implements Serializable, Cloneable
{
	/**
	 * The form whose id keys every SQL statement here and whose fields the parameter methods read
	 * and change; clone shares it with the copy.
	 */
	private Form form;
	/**
	 * Completion state strings. This stays null when the constructor skips loading, until
	 * setCompletionStates or importItem runs, and saveWorkflow, exportItem, clone and
	 * getDefaultCompletionState all need it set.
	 */
	private java.util.ArrayList completionStates;

	protected static final String FETCH_COMPLETION_STATES_SQL = "select * from form_workflow_completions where form_id = ?";

	private static final String DELETE_COMPLETION_STATES_SQL = "delete from form_workflow_completions where form_id = ?";
	
	private static final String INSERT_COMPLETION_STATE = "insert into form_workflow_completions (form_id, completion_state) values ( ?, ? )";

	protected static final String FETCH_IN_PARAMETERS_SQL = "select field_name from form_fields where form_id = ? and workflow_in_parameter = 'Y'";

	protected static final String FETCH_OUT_PARAMETERS_SQL = "select field_name from form_fields where form_id = ? and workflow_out_parameter = 'Y'";

	protected static final String FETCH_WORKFLOW_AWARE_SQL = "select workflow_aware from forms where form_id = ?";
	
	protected static final String FETCH_FORMS_SQL = "select form_id, project_id, workflow_aware from forms where project_id != '%WORKFLOW' and form_type = 0";

	// constants for xml outport

	private static final String ELEMENT_WORKFLOWCOMPLETIONSTATES = "workflowCompletionStates";
	private static final String ELEMENT_WORKFLOWCOMPLETIONSTATE = "workflowCompletionState";
	private static final String ELEMENT_VALUE = "value";
	
	public static String DEFAULT_COMPLETION_STATE = "COMPLETED";
	
	public static final int COMPLETION_STATE_MAX_LENGTH = 255;
	
	public static final String WF_TASK_ID = "$$WFTASKID$$";

	public FormWorkflow( final Form form, final Connection connection) throws PersistenceException
	{
		this(form, true, connection);
	}

	/**
	 * With loadFormWorkflowData false no query runs and the connection is not used.
	 */
	public FormWorkflow( final Form form, boolean loadFormWorkflowData, final Connection connection) throws PersistenceException
	{
		this.form = form;
		if (loadFormWorkflowData)
		{
			loadCompletionStatesFromRepository(connection);
		}
	}

	public java.util.ArrayList getCompletionStates() { return completionStates; }

	/**
	 * Stores a deduplicated, sorted copy rather than the caller's list, so later changes to value
	 * do not reach this object.
	 */
	public void setCompletionStates(final java.util.ArrayList value) {
		completionStates = eliminateDuplicates(value);
	}
	
	/**
	 * A TreeSet keeps one of each equal string in natural order, so ["SUCCESS","FAIL","SUCCESS"]
	 * becomes ["FAIL","SUCCESS"]. Matching is case-sensitive, so "Fail" and "FAIL" both stay, and
	 * a null element makes the TreeSet throw NullPointerException.
	 */
	private java.util.ArrayList eliminateDuplicates(java.util.ArrayList al) {
		java.util.TreeSet ts = new java.util.TreeSet(al);
		return new java.util.ArrayList(ts);
	}

	/**
	 * Inserts one row per state and leaves the form's existing rows in place; deleteWorkflow is
	 * the method here that clears them.
	 */
	public void saveWorkflow(Connection con) throws PersistenceException {
		java.util.Iterator iter = completionStates.iterator();
		
		while (iter.hasNext()) {
			String cs = (String)iter.next();
			saveCompletionStateToRepository(con, cs);
		}
	}
	
	private void saveCompletionStateToRepository(final Connection con, final String cs) throws PersistenceException {
		
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(INSERT_COMPLETION_STATE);
			stmt.setString(1, form.getId());
			// States are stored upper-cased, so "success" is saved as "SUCCESS" and comes back
			// that way on the next load.
			stmt.setString(2, cs.toUpperCase());
			stmt.executeUpdate();
		}
		catch (SQLException se) {
			ELogger.log(Level.ERROR, "Error inserting workflow completion state record",false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			
			throw new PersistenceException("SQL error saving form workflow completion state, " + se.getMessage());
		}
		finally {
			try { stmt.close(); } catch(Exception e) {}
		}
	}

	/**
	 * Replaces the list before querying, so rows read before an SQLException stay in it when the
	 * PersistenceException is thrown. States are kept in database order without deduplication.
	 */
	private void loadCompletionStatesFromRepository(final Connection connection) throws PersistenceException
	{
		completionStates = new java.util.ArrayList();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = connection.prepareStatement(FETCH_COMPLETION_STATES_SQL);
			stmt.setString(1, form.getId());

			rs = stmt.executeQuery();
			while (rs.next()) {
				String cs = rs.getString("completion_state");
				completionStates.add(cs);
			}
		}
		catch (SQLException se) {
			ELogger.log(Level.ERROR, "SQL error on statement " + FETCH_COMPLETION_STATES_SQL,false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			
			throw new PersistenceException("SQL error reading form workflow completions" + " - " + se.getMessage());
		}
		finally {
			try { if (rs != null) rs.close(); } catch(Exception e) {}
			try { if (stmt != null) stmt.close(); } catch(Exception e) {}
		}
	}

	/**
	 * Removes every stored completion row for this form id; the in-memory list is not changed.
	 */
	public void deleteWorkflow(final Connection con) throws FormConstructionException
	{
		deleteCompletionStates(con);
	}

	private void deleteCompletionStates(final Connection con) throws FormConstructionException
	{
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(DELETE_COMPLETION_STATES_SQL);
			stmt.setString(1, form.getId());
			stmt.executeUpdate();
		}
		catch (SQLException se) {
			ELogger.log(Level.ERROR, "Error deleting workflow completion state records",false);
			ELogger.log(Level.ERROR, se.getMessage(), false);
			
			throw new FormConstructionException("SQL deleting workflow completion state records, " + se.getMessage());
		}
		finally {
			try { if(stmt != null) stmt.close(); } catch(SQLException e) {}
		}
	}

	/**
	 * Reads the in-memory in-parameter flags of the form's fields, in the order the fields map
	 * yields them, unlike getWorkflowInParameters, which queries form_fields.
	 */
	public java.util.List<String> getInParameterNames()
	{
		java.util.ArrayList<String> inParams = new java.util.ArrayList<String>();

		for (FormFieldI f : form.getFields().values())
		{
			if (f.isWorkflowInParameter())
			{
				inParams.add(f.getFieldName());
			}
		}

		return inParams;
	}

	/**
	 * Same as getInParameterNames but for the out-parameter flag.
	 */
	public java.util.List<String> getOutParameterNames()
	{
		java.util.ArrayList<String> outParams = new java.util.ArrayList<String>();

		for (FormFieldI f : form.getFields().values())
		{
			if (f.isWorkflowOutParameter())
			{
				outParams.add(f.getFieldName());
			}
		}

		return outParams;
	}

    /**
     * Clears the flag on every field first, then sets it only for listed names the form resolves.
     * Fields A, B and C with parms ["B","X"] end with just B flagged and X ignored. Every field
     * must be a FormField or the cast throws ClassCastException.
     */
    public void setInParameters(final java.util.List parms)
    {
        Iterator iter1 = form.getFields().values().iterator();
        while (iter1.hasNext())
        {
            FormField f = (FormField)iter1.next();
            f.setWorkflowInParameter(false);
        }

        Iterator iter2 = parms.iterator();
        while (iter2.hasNext())
        {
            String fName = (String)iter2.next();
            FormField f = form.getFieldByName(fName);
            if (f != null)
            {
                f.setWorkflowInParameter(true);
            }
        }
    }

    /**
     * Mirrors setInParameters for the out-parameter flag, with the same clear-then-set order.
     */
    public void setOutParameters(final java.util.List parms)
    {
        Iterator iter1 = form.getFields().values().iterator();
        while (iter1.hasNext())
        {
            FormField f = (FormField)iter1.next();
            f.setWorkflowOutParameter(false);
        }

        Iterator iter2 = parms.iterator();
        while (iter2.hasNext())
        {
            String fName = (String)iter2.next();
            FormField f = form.getFieldByName(fName);
            if (f != null)
            {
                f.setWorkflowOutParameter(true);
            }
        }
    }


	// *****Transport methods*********//
	public void exportItem(final TransportProcessor tp) throws FormException
	{

		// always write an element
		tp.addNewElement(ELEMENT_WORKFLOWCOMPLETIONSTATES, true);

		// Each state becomes its own child element holding a value element. moveUpOneLevel with
		// the element name closes that child before the next one, and the final moveUpOneLevel
		// closes the container, which is written even when the list is empty.
		Iterator iter = completionStates.iterator();
		while (iter.hasNext()) {
			String cs = (String)iter.next();
			tp.addNewElementAndRename(ELEMENT_WORKFLOWCOMPLETIONSTATE, true);
			tp.addNewElement(ELEMENT_VALUE, cs);
			tp.moveUpOneLevel(ELEMENT_WORKFLOWCOMPLETIONSTATE);
		}
		tp.moveUpOneLevel();
	}

	/**
	 * Starts from a new empty list, so a missing container element yields no states rather than
	 * keeping old ones. Each child of the container is entered, its value read, and then left
	 * again. States are taken as written, without the upper-casing of saves or the deduplication
	 * of setCompletionStates.
	 */
	public void importItem( final TransportProcessor tp, final TransportSelectionItem tsItem) throws FormException
	{
		completionStates = new java.util.ArrayList();
		if (tp.moveToOptionalChild(ELEMENT_WORKFLOWCOMPLETIONSTATES)) {
			int count = tp.getChildrenCount();
			for (int i=0;i<count;i++) {
				tp.moveToChildAndRename(ELEMENT_WORKFLOWCOMPLETIONSTATE);
				String cs = tp.getValueOfElement(ELEMENT_VALUE);
				completionStates.add(cs);
				tp.moveUpOneLevel();
			}
			completionStates.trimToSize();
			tp.moveUpOneLevel();
		}
	}

	/**
	 * super.clone copies fields shallowly, so the clone shares the same form. The state list is
	 * copied and passed through setCompletionStates, which sorts and deduplicates the copy. On
	 * CloneNotSupportedException it logs and returns null.
	 */
	@Override
	public Object clone()
	{
		FormWorkflow clone = null;

		try {
			clone = (FormWorkflow)super.clone();
		}
		catch (CloneNotSupportedException e) {
			String msg = "Error cloning form workflow " + e.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			
			return null;
		}

		java.util.ArrayList states = new java.util.ArrayList();
		
		Iterator iter = completionStates.iterator();

		while (iter.hasNext()) {
			String cs = (String)iter.next();
			states.add(cs);
		}

		states.trimToSize();

		clone.setCompletionStates(states);
		
		return clone;
	}


	//helper methods
	public void setForm(final Form form) { this.form = form; }
	
	/**
	 * helper method to return the single completion state if only one completion state has been set - e.g SUCCESS
	 * if not, then returns the default completion state - e.g. COMPLETED
	 * @return the default completion state to use when the task user has not selected an explicit completion state
	 */
	public String getDefaultCompletionState() {
		// An empty list also falls back to DEFAULT_COMPLETION_STATE, the same as two or more
		// states such as ["SUCCESS","FAIL"].
		if (completionStates.size() == 1) {
			return (String)completionStates.get(0);
		}
		else
			return DEFAULT_COMPLETION_STATE;
	}
	
	/**
	 * method to check validity of a completion state 
	 * @param comp the completion state - e.g. SUCCESS, EMPTY, FAIL, 
	 * @return true if the completion state is valid
	 */
	private boolean isCompletionStateValid(String comp) {
		//if no completion states are set, only the default COMPLETED state is valid
		if (completionStates.size() == 0 && comp.equalsIgnoreCase(State.COMPLETED_TEXT))
			return true;
		
		// The match is case-sensitive, so "success" fails against a stored "SUCCESS".
		return completionStates.contains(comp);
	}
	
	
	/**
	 * Static method to return the workflow info for a form
	 * @param formId the form id
	 * @param proxy the servlet context proxy used to obtain a repository connection
	 * @return the workflow info for the form; exists is false if the form is not found
	 * @throws FormException
	 */
	public static FormWorkflowInfo getFormWorkflowInfo(String formId, IUFSServletContextProxy proxy) throws FormException {
		FormWorkflowInfo info = new FormWorkflowInfo();
		info.setFormId(formId);
		Connection con = null;
		
		// exists starts true and is switched to false only when isWorkflowAware finds no forms
		// row. In that case the method returns with just the form id and that flag set.
		info.setExists(true);
		
		try {
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();

			try {
				info.setWorkFlowAware(isWorkflowAware(con, formId, info));
			}
			catch (NonExistentException nee) {
				//the form does not exist
				info.setExists(false);
				return info;
			}
			info.setCompletionStates(getCompletionStates(con, formId));
			info.setInParameters(getWorkflowInParameters(con, formId));
			info.setOutParameters(getWorkflowOutParameters(con, formId));
			
		}
		catch (FormException fe) {
			// A FormException from any of the helper queries is logged here before being passed on
			// to the caller.
			ELogger.log(Level.ERROR, fe.getMessage(),false);
				
			throw fe;
		}
		finally {
			// Runs on the early return as well, so the connection opened here is closed on every
			// path out of the try.
			if (con != null) try { con.close(); } catch(Exception e) {}
		}
		
		return info;
	}
	
	
	/**
	 * Reads the forms row for formId. If several rows match, the last one read decides, and only
	 * an exact "Y" counts as aware, so "y" or a null column gives false. No row at all raises
	 * NonExistentException, which getFormWorkflowInfo turns into exists=false.
	 */
	private static boolean isWorkflowAware(final Connection con, final String formId, final FormWorkflowInfo info)
						throws FormException, NonExistentException {

		boolean workflowAware = false;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = con.prepareStatement(FETCH_WORKFLOW_AWARE_SQL);
			stmt.setString(1, formId);

			int count = 0;
			rs = stmt.executeQuery();
			while (rs.next()) {
				count ++;
				String w = rs.getString("workflow_aware");
				workflowAware = (w != null && w.equals("Y"));
			}

			if (count == 0) {
				throw new NonExistentException();
			}
		}
		catch (SQLException se) {
			String msg = "SQL error on statement " + FETCH_WORKFLOW_AWARE_SQL + " - " + se.getMessage();
			throw new FormException(msg);
		}
		finally {
			try { if (rs != null) rs.close(); } catch(Exception e) {}
			try { if (stmt != null) stmt.close(); } catch(Exception e) {}
		}
		
		return workflowAware;
	}
	
	/**
	 * Queries form_fields for names flagged 'Y' as out parameters, in database order, rather than
	 * reading the in-memory fields.
	 */
	private static ArrayList getWorkflowOutParameters(final Connection con, final String formId)
			throws FormException {

		ArrayList l = new java.util.ArrayList();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = con.prepareStatement(FETCH_OUT_PARAMETERS_SQL);
			stmt.setString(1, formId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				l.add(rs.getString("field_name"));
			}

			l.trimToSize();
		}
		catch (SQLException se) {
			String msg = "SQL error on statement " + FETCH_OUT_PARAMETERS_SQL + " - " + se.getMessage() ;
			throw new FormException(msg);
		}
		finally {
			try { if (rs != null) rs.close(); } catch(Exception e) {}
			try { if (stmt != null) stmt.close(); } catch(Exception e) {}
		}

		return l;
	}
	
	/**
	 * Same as getWorkflowOutParameters but for the in-parameter flag.
	 */
	private static ArrayList getWorkflowInParameters(final Connection con, final String formId) throws FormException
	{
		ArrayList l = new ArrayList();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			stmt = con.prepareStatement(FETCH_IN_PARAMETERS_SQL);
			stmt.setString(1, formId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				l.add(rs.getString("field_name"));
			}

			l.trimToSize();
		}
		catch (SQLException se) {
			String msg = "SQL error on statement " + FETCH_IN_PARAMETERS_SQL + " - " + se.getMessage();
			throw new FormException(msg);
		}
		finally {
			try { if (rs != null) rs.close(); } catch(Exception e) {}
			try { if (stmt != null) stmt.close(); } catch(Exception e) {}
		}
		
		return l;
	}
	
	/**
	 * Database counterpart of the instance loader, used by getFormWorkflowInfo; values come back
	 * as stored, without deduplication.
	 */
	private static ArrayList getCompletionStates(Connection con, String formId) throws FormException
	{
		ArrayList l = new java.util.ArrayList();
		PreparedStatement stmt = null;
		ResultSet rs = null;
			
		try {		
			stmt = con.prepareStatement(FETCH_COMPLETION_STATES_SQL);
			stmt.setString(1, formId);
			rs = stmt.executeQuery();
			while (rs.next()) {	
				l.add(rs.getString("completion_state"));
			}
			
			l.trimToSize();
		}
		
		catch (SQLException se) {
			String msg = "SQL error on statement " + FETCH_COMPLETION_STATES_SQL + " - " + se.getMessage();
			throw new FormException(msg);
		}
		
		finally {
			try { if (rs != null) rs.close(); } catch(Exception e) {}
			try { if (stmt != null) stmt.close(); } catch(Exception e) {}
		}
		
		return l;
	}
	

	/**
	 * Opens and closes its own connection and returns one FormWorkflowListItem per matching forms
	 * row, unsorted.
	 */
	private static java.util.ArrayList getFormDetails(final IUFSServletContextProxy proxy) throws FormException {
		java.util.ArrayList l = new java.util.ArrayList();
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			con = proxy.getRepositoryDatabaseConnectionFactory().getConnection();
			stmt = con.prepareStatement(FETCH_FORMS_SQL);
			rs = stmt.executeQuery();
			while (rs.next()) {
				String formId = rs.getString("form_id");
				String projectId = rs.getString("project_id");
				l.add(new FormWorkflowListItem(formId, projectId));
			}
			
			l.trimToSize();
		}
		
		catch (SQLException se) {
			String msg = "SQL error on statement " + FETCH_FORMS_SQL + " - " + se.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			
			throw new FormException(msg);
		}
		
		finally {
			try { if (rs != null) rs.close(); } catch(Exception e) {}
			try { if (stmt != null) stmt.close(); } catch(Exception e) {}
			if (con != null) try { con.close(); } catch(Exception e) {}
		}
		
		return l;
	}
	
	/**
	 * When fullInfo is true, sorts FormWorkflowListItems with their compareTo, project id first
	 * and then form id. Otherwise it returns only the form id strings, sorted alphabetically.
	 */
	public static java.util.ArrayList getForms(final IUFSServletContextProxy proxy, boolean fullInfo, boolean workflowAwareOnly) throws FormException {
		java.util.ArrayList formDetails = getFormDetails(proxy);
		
		if (fullInfo) {
			if (!workflowAwareOnly) {
				// Sorts the list from getFormDetails in place and returns it, whereas the other
				// branches copy into a new list first.
				Collections.sort(formDetails);
				return formDetails;
			}
			else {
				java.util.ArrayList workflowAwareDetails = new java.util.ArrayList();
				java.util.Iterator detailIter = formDetails.iterator();
				while (detailIter.hasNext()) {
					FormWorkflowListItem item = (FormWorkflowListItem)detailIter.next();
				
					workflowAwareDetails.add(item);
				}
				Collections.sort(workflowAwareDetails);
				return workflowAwareDetails;
			}
		}
		else {
			// Form ids sort in String natural order, so "B1" comes before "a1" because upper-case
			// letters sort first.
			java.util.ArrayList formIds = new java.util.ArrayList();
			java.util.Iterator formIter = formDetails.iterator();
			while (formIter.hasNext()) {
				FormWorkflowListItem item = (FormWorkflowListItem)formIter.next();
				
				if (!workflowAwareOnly) 
					formIds.add(item.getFormId());
				else 
					formIds.add(item.getFormId());
			}
			
			Collections.sort(formIds);
			return formIds;
		}
	}

	public Form getForm() { return form; }
	
	}
