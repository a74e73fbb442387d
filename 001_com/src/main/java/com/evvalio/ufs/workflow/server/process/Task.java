/*
 * Models a workflow process node that runs an activity, holding its flags, priority, activity
 * binding, assignment rules, security expression and parameter mappings. Its state moves between
 * three forms: rows of workflow_node through populateInsertStmt, UPDATE_SQL and populate;
 * transport elements through exportItem and importItem; and running jobs through openJob, which
 * hands off to the bound or latest activity version. The bound version number is -1 while unbound.
 * On export it is written as a distance from the activity's latest version, so
 * resolveBoundVersions must run after importItem to make it absolute again. validate reports
 * structural, mapping and assignment problems into a ValidationResult.
 */
package com.evvalio.ufs.workflow.server.process;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.resource.AssignmentMode;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.enactment.EnactmentInitialisationException;
import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.ProcessStructureException;
import com.evvalio.ufs.workflow.server.enactment.WorkStream;
import com.evvalio.ufs.workflow.server.process.activity.Activity;
import com.evvalio.ufs.workflow.server.process.activity.ActivityVersion;
import com.evvalio.ufs.workflow.server.process.activity.InteractiveActivityVersion;
import com.evvalio.ufs.workflow.server.process.activity.SystemActivityVersion;

import java.io.IOException;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A node that can be assigned to resources and bound to one version of a named activity; the start
 * and end nodes of a process are also Task instances as far as validate and isAllowedNoOutputs are
 * concerned.
 */
public class Task extends Node implements AssignableDefinable
{
	//task properties
	private boolean _cancellable = true;
    /**
     * A new task is cancellable and skippable by default; populate overwrites both from the stored
     * row.
     */
    private boolean _skippable = true;

    private int _priority=0;

	//properties related to activity binding
	private String _activityId=null;
    /**
     * Null means the interactive state is not yet known; isInteractive reads null as false, and
     * resolveInteractiveState fills it from the activity.
     */
    private Boolean _interactive=null;
	/**
	 * -1 marks an unbound task, so getBoundActivityVersion returns null and export omits the
	 * relative version; between importItem and resolveBoundVersions this field holds a distance
	 * from the latest version, not a version number.
	 */
	private int _boundActivityVersionNumber=-1;

	//related to assignment and security
	private String _assignmentExpression=null;
	/**
	 * A new task starts in job-opener assignment mode; validate reports the value -1 as an
	 * undefined mode.
	 */
	private int _assignmentMode=AssignmentMode.JOB_OPENER_ID;

	private String _securityExpression=null;

	//parameter mappings
	private Map<String, String> _inParamsMap=new HashMap<String, String>();
	/**
	 * Both maps are cleared whenever the activity changes, and are persisted as flattened text in
	 * character-stream columns.
	 */
	private Map<String, String> _outParamsMap=new HashMap<String, String>();

	public static final String COLUMN_NAME_CANCELLABLE="cancellable";
	public static final String COLUMN_NAME_PRIORITY="priority";
	public static final String COLUMN_NAME_SKIPPABLE="skippable";
	public static final String COLUMN_NAME_INTERACTIVE="interactive";
	public static final String COLUMN_NAME_ACTIVITY_ID="activity_id";
	public static final String COLUMN_NAME_ACTIVITY_VERSION="activity_version";
	public static final String COLUMN_NAME_IN_PARAMS_MAP="in_params_map";
	public static final String COLUMN_NAME_OUT_PARAMS_MAP="out_params_map";

	private StartTime _startTime=null;

	/**
	 * Eighteen columns; the eleven from cancellable onwards must appear in the same order in which
	 * populateInsertStmt fills placeholders after the superclass returns its next index.
	 */
	static final String TASK_ATTRIBUTES="id, name, process_name, process_version, class, created, modified, " +
		COLUMN_NAME_CANCELLABLE + ", " +
		COLUMN_NAME_PRIORITY + ", " +
		COLUMN_NAME_SKIPPABLE + ", " +
		COLUMN_NAME_INTERACTIVE + ", " +
		COLUMN_NAME_ACTIVITY_ID + ", " +
		COLUMN_NAME_ACTIVITY_VERSION + ", " +
		"assignment_expression, assignment_mode, " +
		COLUMN_NAME_IN_PARAMS_MAP + ", " +
		COLUMN_NAME_OUT_PARAMS_MAP + ", " +
		"security_expression";

	/**
	 * Must list the same columns in the same order as TASK_ATTRIBUTES, because populateInsertStmt
	 * fills both the insert and the update placeholders in one sequence.
	 */
	static final String TASK_SETS="id = ? , name = ? , process_name = ? , process_version = ? , class = ? , created = ? , modified = ? , " +
		COLUMN_NAME_CANCELLABLE + " = ? , " +
		COLUMN_NAME_PRIORITY + " = ? , " +
		COLUMN_NAME_SKIPPABLE + " = ? , " +
		COLUMN_NAME_INTERACTIVE + " = ? , " +
		COLUMN_NAME_ACTIVITY_ID + " = ? , " +
		COLUMN_NAME_ACTIVITY_VERSION + " = ? , " +
		"assignment_expression = ? , assignment_mode = ? , " +
		COLUMN_NAME_IN_PARAMS_MAP + " = ? , " +
		COLUMN_NAME_OUT_PARAMS_MAP + " = ? , " +
		"security_expression = ? ";

	/**
	 * Eighteen SET placeholders are followed by three WHERE placeholders, so the statement takes
	 * 21 parameters: the row's values, then id, process_name and process_version to select it.
	 */
	private static final String UPDATE_SQL="update workflow_node set " + TASK_SETS + " where id = ?  and process_name = ?  and process_version = ? ";

	public Task()
	{
		super();
	}

    public Task(ProcessVersion process)
    {
        super(process);
    }

    public Task(ProcessVersion vp, ResultSet rs) throws SQLException
    {
        super(vp);
    }

    Task(Integer id,ProcessVersion process)
    {
        super(id, process);
    }

    Task(Integer id, String name,ProcessVersion process)
    {
        super(id, name, process);
    }

	public int getBoundActivityVersionNumber()
	{
		return _boundActivityVersionNumber;
	}

	/**
	 * Only the version number is stored, so the version passed in must belong to the activity
	 * named by _activityId; getBoundActivityVersion later loads by that pair.
	 */
	public void bindActivityVersion(ActivityVersion boundActivityVersion)
	{
		_boundActivityVersionNumber=boundActivityVersion.getVersion();
	}

	public ActivityVersion getBoundActivityVersion(IUFSServletContextProxy proxy) throws PersistenceException
	{
		// Loads by activity id and stored number; an unbound task (-1) yields null, which openJob
		// treats as nothing to run.
		if (_boundActivityVersionNumber!=-1)
			return ActivityVersion.LoadActivityVersion(_activityId, _boundActivityVersionNumber, proxy);
		return null;
	}

	public void setActivity(Activity activity)
	{
		setActivityId(activity.getName());
	}

	public String getActivityId()
	{
		return _activityId;
	}

	/**
	 * Changing the activity drops the binding and both parameter maps, because they were set up
	 * for the previous activity's versions and parameters.
	 */
	public void setActivityId(String activityId)
	{
		_activityId=activityId;
		_boundActivityVersionNumber=-1;
		_inParamsMap.clear();
		_outParamsMap.clear();
	}

    public boolean isInteractive() {
        return (_interactive != null) ? _interactive.booleanValue() : false;
    }

    public void setInteractive(Boolean _interactive) {
        this._interactive = _interactive;
    }

    /**
     * Copies the entries into the task's own map instead of keeping the caller's map; a null
     * argument leaves the mapping empty.
     */
    public void setOutParamsMap(Map<String, String> paramsMap)
	{
		_outParamsMap.clear();
		if (paramsMap != null)
			_outParamsMap.putAll(paramsMap);
	}

	public void setInParamsMap(Map<String, String> paramsMap)
	{
		_inParamsMap.clear();
		if (paramsMap != null)
			_inParamsMap.putAll(paramsMap);
	}

	public Map<String, String> getInParamsMap()
    {
		// Returns a copy, so changes made by callers do not reach the task's mappings.
		return new HashMap<String, String>(_inParamsMap);
	}

	public Map<String, String> getOutParamsMap()
    {
		return new HashMap<String, String>(_outParamsMap);
	}

	public String getProcessAttrForInParam(String outParam)
	{
		// Plain lookup by key in the input mapping; returns null when the key has no mapping.
		return _inParamsMap.get(outParam);
	}

	public String getProcessAttrForOutParam(String outParam)
	{
		return _outParamsMap.get(outParam);
	}


	@Override
	public String getAttributeColumnNames()
	{
		return TASK_ATTRIBUTES;
	}

	@Override
	public int populateInsertStmt(PreparedStatement stmt) throws SQLException
	{
		// The superclass fills the leading columns and returns the next free index; each value
		// below takes the next index in TASK_ATTRIBUTES order, and the index returned is one past
		// security_expression.
		int pos=super.populateInsertStmt(stmt);
		Utility.setBooleanInSqlStmt(stmt, pos++, _cancellable);
		stmt.setInt(pos++, _priority);
		Utility.setBooleanInSqlStmt(stmt, pos++, _skippable);
        // An unknown interactive state is stored as SQL NULL so that populate reads it back as
        // null rather than false.
        if (_interactive == null)
            stmt.setNull(pos++, java.sql.Types.VARCHAR);
        else
            Utility.setBooleanInSqlStmt(stmt, pos++, _interactive);
		if (_activityId==null)
			stmt.setNull(pos++,java.sql.Types.VARCHAR);
		else
			stmt.setString(pos++, _activityId);
		stmt.setInt(pos++, _boundActivityVersionNumber);
		if (_assignmentExpression==null)
			stmt.setNull(pos++,java.sql.Types.VARCHAR);
		else
			stmt.setString(pos++, _assignmentExpression);
		stmt.setInt(pos++,_assignmentMode);

		// Each map is flattened to one string and sent as a character stream whose length is that
		// string's length.
		String paramStr=Utility.FlattenParamsMap(_inParamsMap);
		StringReader reader=new StringReader(paramStr);
		stmt.setCharacterStream(pos++, reader, paramStr.length());

		paramStr=Utility.FlattenParamsMap(_outParamsMap);
		reader=new StringReader(paramStr);
		stmt.setCharacterStream(pos++, reader, paramStr.length());
		stmt.setString(pos++, _securityExpression);
		return pos;
	}

	@Override
	public void populate(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException, PersistenceException
	{
		// Adds nothing for tasks; all task columns are read by populate(ResultSet).
		super.populate(rs, proxy);
	}

	@Override
	public void populate(ResultSet rs) throws SQLException
	{
		super.populate(rs);
		_cancellable=Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_CANCELLABLE));
		_skippable=Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_SKIPPABLE));
        Boolean interactive=Utility.getNullableBooleanFromSqlStmt(rs.getString(COLUMN_NAME_INTERACTIVE));
        setInteractive(interactive);
		_priority=rs.getInt(COLUMN_NAME_PRIORITY);
		// setActivityId resets the bound version and both maps, so it must run before they are
		// read below; moving it later would wipe the loaded binding and mappings.
		String activityId=rs.getString(COLUMN_NAME_ACTIVITY_ID);
		if (rs.wasNull())
			setActivityId(null);
		else
			setActivityId(activityId);
		// getInt returns 0 for an SQL NULL, so a missing value loads as version 0, not as the
		// unbound marker -1.
		_boundActivityVersionNumber=rs.getInt(COLUMN_NAME_ACTIVITY_VERSION);
		String assignmentExpression=rs.getString("assignment_expression");
		if (rs.wasNull())
			setAssignmentExpression(null);
		else
			setAssignmentExpression(assignmentExpression);
		_assignmentMode=rs.getInt("assignment_mode");

		String flattenedParams=null;
		// A stream that cannot be read yields an empty map, so one bad column does not stop the
		// rest of the row from loading.
		try
		{
			flattenedParams=Utility.GetCharacterStreamFromResultSet(rs, COLUMN_NAME_IN_PARAMS_MAP);
			_inParamsMap=Utility.UnflattenParamsMap(flattenedParams);
		}
		catch (IOException e)
		{
			_inParamsMap=new HashMap<String, String>(0);
		}
		try
		{
			flattenedParams=Utility.GetCharacterStreamFromResultSet(rs, COLUMN_NAME_OUT_PARAMS_MAP);
			_outParamsMap=Utility.UnflattenParamsMap(flattenedParams);
		}
		catch (IOException e)
		{
			_outParamsMap=new HashMap<String, String>(0);
		}
		_securityExpression=rs.getString("security_expression");
	}

	@Override
	public NodeEnactment openJob(WorkStream parentStream, boolean experimental, String reason, String creatingUser, IUFSServletContextProxy proxy)
		throws PersistenceException, SQLException, SetupPropertiesException, ProcessAttributeException, InvalidAssignmentException, InvalidStateTransitionException, ResourceManagementException, ProcessStructureException, EnactmentInitialisationException
	{
		// With no activity, or no version to run, no job is opened and null is returned.
		if (_activityId==null)
			return null;

		ActivityVersion activityVersion=null;
		// Experimental runs always take the activity's latest version; other runs take the bound
		// version, which is null for an unbound task.
		if (experimental)
			activityVersion=(ActivityVersion)getActivity(proxy).getLatest();
		else
			activityVersion=getBoundActivityVersion(proxy);

		if (activityVersion==null)
			return null;

		return activityVersion.openJob(parentStream, this, reason, creatingUser, proxy);
	}
    public int getPriority() {
        return _priority;
    }

    public void setPriority(int priority) {
        this._priority = priority;
    }

	public boolean isCancellable()
	{
		return _cancellable;
	}

	public void setCancellable(boolean cancellable)
	{
		this._cancellable=cancellable;
	}

	public void setSkippable(boolean skippable)
	{
		this._skippable=skippable;
	}

	public boolean isSkippable()
	{
		return _skippable;
	}

	@Override
	public String getUpdateSQL()
	{
		return UPDATE_SQL;
	}

	private static final String MISSING_ACTIVITY="Task does not have an activity";

	@Override
	public void bind(IUFSServletContextProxy proxy) throws PersistenceException
	{
		// Binds to whatever version is latest at call time; a task without an activity is left
		// unbound.
		if (_activityId==null)
		{
				return;
		}
		Activity activity=getActivity(proxy);
		bindActivityVersion((ActivityVersion)activity.getLatest());
	}

	@Override
	public List getReleaseCandidates(IUFSServletContextProxy proxy) throws PersistenceException
	{
		// Holds at most one entry, the task's activity when it is still unreleased; it stays empty
		// when the task has no activity.
		List result=new ArrayList();
		Activity activity=getActivity(proxy);
		if (activity!=null && activity.isUnreleased())
		{
			result.add(activity);
		}
		return result;
	}

	private Activity getActivity(IUFSServletContextProxy proxy) throws PersistenceException
	{
		if (_activityId != null) return new Activity(_activityId, proxy);
		return null;
	}

	public String getAssignmentExpression()
	{
		return _assignmentExpression;
	}

	public void setAssignmentExpression(String assignmentExpression)
	{
		this._assignmentExpression=assignmentExpression;
	}

	public int getAssignmentMode()
	{
		return _assignmentMode;
	}

	public void setAssignmentMode(int assignmentMode)
	{
		this._assignmentMode=assignmentMode;
	}

	@Override
	public java.lang.String toString()
	{
		// A null or empty name falls back to the id, for example "Task 12".
		if (_name!=null && _name.length()>0)
		{
			return _name;
		}
		else
		{
			return "Task "+_id;
		}
	}

	/**
	 * Element names shared by exportItem and importItem; both must use the same names for a
	 * transport to round-trip.
	 */
	protected static final String ELEMENT_CANCELLABLE="cancellable";
	protected static final String ELEMENT_INTERACTIVE="interactive";
	protected static final String ELEMENT_PRIORITY="priority";
	protected static final String ELEMENT_ACTIVITY_ID="activityId";
	protected static final String ELEMENT_BOUND_ACTIVITY_RELATIVE_VERSION="activityRelativeVersion";
	protected static final String ELEMENT_SECURITY_EXPRESSION="securityExpression";
	protected static final String ELEMENT_ASSIGN_EXPRESSION="assignmentExpression";
	protected static final String ELEMENT_ASSIGN_MODE="assignmentMode";
	protected static final String ELEMENT_IN_PARAMS_MAP="inParamsMap";
	protected static final String ELEMENT_OUT_PARAMS_MAP="outParamsMap";


	@Override
	public void exportItem(TransportProcessor tp,IUFSServletContextProxy proxy) throws PersistenceException
	{
		super.exportItem(tp,proxy);
		// Flags are written as Y or N; an unknown interactive state is exported as N.
		tp.addNewElement(ELEMENT_CANCELLABLE, (_cancellable?"Y":"N"));
		tp.addNewElement(ELEMENT_INTERACTIVE, isInteractive()?"Y":"N");
		tp.addNewElement(ELEMENT_PRIORITY, ""+_priority);
		tp.addNewElement(ELEMENT_ACTIVITY_ID, _activityId);

		//the bound version is exported as its distance from the latest activity version
		if (_process.isReleased() && _boundActivityVersionNumber>-1)
		{
			Activity activity = new Activity(_activityId,proxy);
			// Example: latest version 7 and bound version 5 export as 2, letting the importing
			// side re-anchor the binding on its own latest version.
			tp.addNewElement(ELEMENT_BOUND_ACTIVITY_RELATIVE_VERSION, ""+(activity.getLatest().getVersion()-_boundActivityVersionNumber));
		}

		tp.addNewElement(ELEMENT_SECURITY_EXPRESSION,_securityExpression);
		tp.addNewElement(ELEMENT_ASSIGN_EXPRESSION, _assignmentExpression);
		tp.addNewElement(ELEMENT_ASSIGN_MODE, ""+_assignmentMode);
		tp.addNewElement(ELEMENT_IN_PARAMS_MAP, Utility.FlattenParamsMap(_inParamsMap));
		tp.addNewElement(ELEMENT_OUT_PARAMS_MAP, Utility.FlattenParamsMap(_outParamsMap));
	}

	@Override
	protected void importItem(TransportProcessor tp) throws FormException
	{
		super.importItem(tp);
		String val=null;
		val=tp.getValueOfElement(ELEMENT_CANCELLABLE);
		// Any value other than Y, including a missing element, makes the task non-cancellable.
		_cancellable=(val!=null && val.equals("Y"));
		val=tp.getValueOfOptionalElement(ELEMENT_INTERACTIVE);
		// The interactive element is optional; when absent the current state is kept, possibly
		// null, so resolveInteractiveState can fill it later.
		if (val != null) _interactive=val.equals("Y");
		val=tp.getValueOfElement(ELEMENT_PRIORITY);
		_priority=Integer.parseInt(val);
		_activityId=tp.getValueOfElement(ELEMENT_ACTIVITY_ID);

		val=tp.getValueOfOptionalElement(ELEMENT_BOUND_ACTIVITY_RELATIVE_VERSION);
		if (val!=null)
		{
			// This is still the distance written by exportItem; resolveBoundVersions turns it into
			// an absolute version number.
			_boundActivityVersionNumber=Integer.parseInt(val);
		}
		else
		{
			_boundActivityVersionNumber=-1;
		}

		_securityExpression=tp.getValueOfElement(ELEMENT_SECURITY_EXPRESSION);
		_assignmentExpression=tp.getValueOfElement(ELEMENT_ASSIGN_EXPRESSION);

		val=tp.getValueOfElement(ELEMENT_ASSIGN_MODE);
		_assignmentMode=Integer.parseInt(val);
		val=tp.getValueOfElement(ELEMENT_IN_PARAMS_MAP);
		// The whole map is replaced rather than merged with existing entries.
		_inParamsMap=Utility.UnflattenParamsMap(val);

		val=tp.getValueOfElement(ELEMENT_OUT_PARAMS_MAP);
		_outParamsMap=Utility.UnflattenParamsMap(val);
	}



    @Override
    public void validate(ValidationResult result,IUFSServletContextProxy proxy)
    {
        // The end node is exempt from the outgoing-link check, matching isAllowedNoOutputs.
        if (this != _process.getEnd())
            validateOnlyOneOutputLink(result);

        // The start and end nodes skip the activity, mapping and assignment checks below.
        if (this != _process.getStart() && this != _process.getEnd())
        {
            ActivityVersion version = null;
            if (_activityId == null)
            {
                String message = MessageFormat.format("Task {0} has no associated activity", new String[]{getName()});
                result.addError(message);
            }
            else if (proxy != null)
            {
                // Without a proxy no activity can be loaded, so the activity and mapping checks
                // are skipped while the assignment checks below still run.
                try
                {
                    Activity activity = new Activity(_activityId,proxy);
                    // Experimental processes are validated against the latest activity version,
                    // others against the bound version.
                    if (_process.isExperimental())
                        version = (ActivityVersion)activity.getLatest();
                    else
                    {
                        version = (ActivityVersion)activity.loadVersionInstance(_activityId, _boundActivityVersionNumber,proxy);
                    }
                }
                catch (PersistenceException e)
                {
                    result.addError(MessageFormat.format("Task {0} references activity {1} which does not exist", new String[]{_name, _activityId}));
                }
                // After a load failure version stays null, so only the missing-activity error is
                // reported and the mapping checks are skipped.
                if (version != null)
                {
                    //Validate data mappings
                    if (version instanceof InteractiveActivityVersion)
                    {
                        // Only interactive activity versions get their input and output mappings
                        // checked against the declared ins and outs.
                        InteractiveActivityVersion iv=(InteractiveActivityVersion)version;

                        ValidationUtility.ValidateInOutParams(_inParamsMap, iv.getIns(), "input", this._name, "Task", _activityId, "activity", _process, result);
                        ValidationUtility.ValidateInOutParams(_outParamsMap, iv.getOuts(), "output", this._name, "Task", _activityId, "activity", _process, result);
                    }
                }
            }

            if (_assignmentMode==-1)
            {
                result.addError(MessageFormat.format("Task {0} has no defined assignment mode", new Object[]{_name}));
            }
            if (_assignmentMode==AssignmentMode.FOLLOW_ON_TASK_ID)
            {
                //Following assignment must not depend on the start task only;
                //cancellable or non authenticated previous tasks are reported
                Collection ins=inLinks();
                if (ins.size()==1 && ((Link)ins.iterator().next()).getIn()==_process.getStart())
                {
                    result.addError(MessageFormat.format("Task {0} depends for its resource assignment on the start task", new Object[]{_name}));
                }

                // Each predecessor that is a Task is checked; predecessors of other node kinds add
                // no messages here.
                Iterator it=ins.iterator();
                while (it.hasNext())
                {
                    Node previous=((Link)it.next()).getIn();

                    if (previous instanceof Task)
                    {
                        if (((Task)previous).isCancellable())
                            result.addWarning(MessageFormat.format("Resource assignment for task {0} depends on cancellable task {1}", new Object[]{_name,previous.getName()}));
                        int mode=((Task)previous).getAssignmentMode();
                        if (mode==6)
                        {
                            result.addError(MessageFormat.format("Task {0} is following on the assignment from task {1} which has non authenticated assignment mode", new Object[] {getName(),previous.getName()}));
                        }
                    }
                }

            }
            if (_assignmentMode==AssignmentMode.RESOURCE_FROM_PREVIOUS_TASK_ID)
            {
                //The assignment expression names the task whose assignment is reused
                String taskName=_assignmentExpression;


                // The expression is looked up as a node name within the same process.
                Task previousTask=(Task)_process.getNodeByName(taskName);
                // A cancellable previous task raises the warning, and its assignment mode is
                // still checked.
                if (previousTask==null)
                    result.addError(MessageFormat.format("Assignment expression in task {0} refers to task {1} that does not exist", new String[]{_name, taskName}));
                else
                {
                    // A cancellable previous task gives only a warning, while a previous task in
                    // non-authenticated mode is an error.
                    if (previousTask.isCancellable())
                        result.addWarning(MessageFormat.format("Warning: task {0} has previous task assignment, but previous task {1} is marked as cancellable", new String[]{getName(), previousTask.getName()}));
                    if (previousTask.getAssignmentMode()==AssignmentMode.NON_AUTHENTICATED_ID)
                        result.addError(MessageFormat.format("Task {0} is using the same assignment as the task {1} which has non authenticated assignment mode", new String[]{getName(), previousTask.getName()}));
                }
            }

            if (this._assignmentMode==AssignmentMode.NON_AUTHENTICATED_ID)
            {
                //This mode is only available at the first task in the process
                Node start=_process.getStart();
                // The task qualifies only when one of the start node's outgoing links leads
                // straight to it; reaching it through any other node gives an error.
                Collection outLinks=start.outLinks();
                Link link=null;
                Iterator links=outLinks.iterator();
                while (links.hasNext())
                {
                    Link l=(Link)links.next();
                    if (l.getOut()==this)
                    {
                        link=l;
                        break;
                    }
                }
                if (link==null)
                    result.addError(MessageFormat.format("Task {0} has Public assignment mode. This mode can only be used for the first task in a process", new String[]{getName()}));
            }
        }
    }

	@Override
	public void addAssociatedItemsForExport(List items, boolean exportForDevelopment,IUFSServletContextProxy proxy) throws PersistenceException
	{
		if (_activityId!=null)
		{
			// Development exports and unbound tasks use the activity's latest version; otherwise
			// the bound version is exported.
			int associatedVersion=_boundActivityVersionNumber;
			if (exportForDevelopment || _boundActivityVersionNumber<0)
			{
				Activity activity=new Activity(_activityId,proxy);
				associatedVersion=activity.getLatest().getVersion();
			}

			//the item type depends on whether the activity is a system or an interactive one
			ActivityVersion av=ActivityVersion.LoadActivityVersion(_activityId, associatedVersion,proxy);
			String type=null;
			// The selection item's category depends on the loaded version's type: system versions
			// go under "System Activities", all others under "Interactive Activities".
			if (av instanceof SystemActivityVersion)
				type="System Activities";
			else
				type="Interactive Activities";

			TransportSelectionItem item=null;
			item=new TransportSelectionItem(type,_activityId,true,associatedVersion);
			items.add(item);
		}
	}

	@Override
	public void resolveBoundVersions(IUFSServletContextProxy proxy) throws PersistenceException
	{
		if (_activityId!=null)
		{
			Activity activity=new Activity(_activityId,proxy);
			// Example: with latest version 9 and an imported distance of 2 the bound version
			// becomes 7; an unbound -1 is left unchanged.
			int latestVersion=activity.getLatest().getVersion();
			//turn the imported relative version back into an absolute one
			if (_boundActivityVersionNumber>-1) _boundActivityVersionNumber=latestVersion-_boundActivityVersionNumber;
		}
	}

	@Override
	public Collection getAllRelativeTextItems()
	{
		ArrayList allTextItems=new ArrayList();
		// Only the description is offered as a text item for this task.
		allTextItems.add(_description);
		return allTextItems;
	}

	public String getSecurityExpression()
	{
		// A null or empty local value falls back to the process's expression;
		// getLocalSecurityExpression returns the task's own value unchanged.
		if (_securityExpression==null || _securityExpression.length()==0)
		{
			return _process.getSecurityExpression();
		}
		else
		{
			return _securityExpression;
		}
	}

	public String getLocalSecurityExpression()
	{
		return _securityExpression;
	}

	public void setSecurityExpression(String securityExpression)
	{
		this._securityExpression=securityExpression;
	}

	@Override
	public boolean isAllowedNoOutputs()
	{
		// Only the process's end node may have no outgoing links.
		return (_process.getEnd()==this);
	}

	@Override
	public String getTextItemDescription()
	{
		return "Task: "+getName();
	}

	public void resolveInteractiveState(IUFSServletContextProxy proxy) throws PersistenceException {
		//take the interactive state from the activity when it is not yet known
		if ( _interactive != null ) return;
		if (_activityId!=null)
		{
			Activity activity=new Activity(_activityId,proxy);
            if (activity != null)
            {
                _interactive = activity.isInteractiveActivity();
            }
		}
		else
		{
			// A task with no activity is recorded as non-interactive, so later calls keep that
			// value instead of resolving it again.
			_interactive = Boolean.FALSE;
		}

	}
}
