package com.evvalio.ufs.workflow.server.process.activity;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.migration.TransportProcessor;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.EnactmentInitialisationException;
import com.evvalio.ufs.workflow.server.enactment.InteractiveTaskEnactment;
import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.ProcessStructureException;
import com.evvalio.ufs.workflow.server.enactment.WorkStream;
import com.evvalio.ufs.workflow.server.external.ActivityType;
import com.evvalio.ufs.workflow.server.process.Task;

import java.io.IOException;
import java.io.StringReader;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Interactive activity versions represent an interactive task activity version using a specific ActivityType.
 */
public class InteractiveActivityVersion extends ActivityVersion {

    /** Input parameter items */
    private List<String> _ins = new ArrayList<String>();

    /** Output parameter items */
    private List<String> _outs = new ArrayList<String>();

    /** Startup parameter items */
    private TreeMap _startups = new TreeMap();

    /** The activity script type */
    private ActivityType _activityType = new CustomActivityType();

    /** Activity type classname instance for importing */
    private transient String _activityTypeClassName = CustomActivityType.class.getName();

    /** COLUMNS **/
    private static final String COLUMN_NAME_INS = "ins";

    private static final String COLUMN_NAME_OUTS = "outs";

    private static final String COLUMN_NAME_STARTUPS = "startups";

    protected static final String COLUMN_NAME_ACTIVITY_TYPE_CLASS = "activity_type_class";

    /**
     * The column order must match populateInsertStmt: the parent's five columns, then ins, outs,
     * startups and activity_type_class.
     */
    protected static final String INTERACTIVE_ACTIVITY_ATTRIBUTES = "activity_id, version, completions, e_state, class, ins, outs, startups, activity_type_class";

    protected static final String INTERACTIVE_ACTIVITY_SETS = "activity_id = ? , version = ? , completions = ? , e_state = ? , class = ? , ins = ? , outs = ? , startups = ? , activity_type_class = ? ";

    /**
     * There are eleven placeholders: nine SET values, then activity_id and version for the WHERE
     * clause.
     */
    private static final String INTERACTIVE_UPDATE_SQL = "update workflow_versioned_activity set " + INTERACTIVE_ACTIVITY_SETS + " where activity_id = ? " + " and version = ? ";

    /** Transport element constants */
    protected static final String ELEMENT_IN_PARAMS = "inParams";

    protected static final String ELEMENT_OUT_PARAMS = "outParams";

    protected static final String ELEMENT_STARTUP_PARAMS = "startupParams";

    protected static final String ELEMENT_ACTIVITY_TYPE = "activityType";

    /**
     * Create Activity Version based on given constraints.
     * 
     * @param id
     * @param activity
     */
    public InteractiveActivityVersion(String id, Activity activity) {
        super(id, activity);
    }

    /**
     * Load
     * 
     * @param servlet
     * @param id
     * @throws PersistenceException
     */
    public InteractiveActivityVersion(IUFSServletContextProxy servlet, String id) throws PersistenceException {
        super(id);
        load(servlet);
    }

    /**
     * Load from resultset
     * 
     * @param id
     * @param rs
     * @param servlet
     * @throws PersistenceException
     */
    public InteractiveActivityVersion(String id, ResultSet rs, IUFSServletContextProxy servlet) throws PersistenceException {
        super(id);
        load(rs, servlet);
    }

    /**
     * Execute this task
     * 
     * @param job
     * @param nodeActivation
     */
    public void go(Job job, NodeEnactment nodeActivation) {
    }

    /**
     * Get a comma delmeted list of column names specific to the interactive activity.
     * 
     * @returns String The list of column names
     */
    public String getAttributeColumnNames() {
        return INTERACTIVE_ACTIVITY_ATTRIBUTES;
    }

    /**
     * Opens a Job and therefore the first (and only) node in the activity.
     * 
     * @param workStream
     * @param task The task that initiated the openJob.
     * @param jobId The jobID if known.
     * @param AREAId The AREA calling the operation.
     * @param servlet HttpServlet Servlet used to call persistence layer.
     * @returns NodeEnactment
     * @throws SQLException if a persistence error occurs
     * @throws SetupPropertiesException Cannot find resource management setup properties
     * @throws InvalidAssignmentException
     * @throws InvalidStateTransitionException
     * @throws ResourceManagementException
     * @throws ProcessStructureException
     * @throws EnactmentInitialisationException
     * @throws ProcessAttributeException
     */
    public NodeEnactment openJob(WorkStream workStream, Task task, String jobId, String AREAId, IUFSServletContextProxy servlet) throws PersistenceException, SQLException, SetupPropertiesException, ProcessAttributeException, InvalidAssignmentException, InvalidStateTransitionException, ResourceManagementException, ProcessStructureException, EnactmentInitialisationException {
        // Unlike the system activity versions, the interactive enactment receives the job id and
        // AREA id itself.
        NodeEnactment nodeEnactment = new InteractiveTaskEnactment(workStream, task, jobId, AREAId, servlet);
        Audit.NodeOpened(nodeEnactment, jobId, AREAId, servlet);
        return nodeEnactment;
    }

    /**
     * @param s
     */
    public void addIn(String s) {
        _ins.add(s);
    }

    /**
     * @param s
     */
    public void addOut(String s) {
        _outs.add(s);
    }

    /**
     * @return Iterator
     */
    public Iterator insIterator() {
        // These iterators run over the live lists; populateInsertStmt and exportItem serialise
        // through them.
        return _ins.iterator();
    }

    /**
     * @return Iterator
     */
    public Iterator outsIterator() {
        return _outs.iterator();
    }

    /**
     * @return List the _ins
     */
    public List<String> getIns() {
        // This returns the live list, so changes made through it show up in what is later stored.
        return _ins;
    }

    /**
     * @return List the _outs
     */
    public List<String> getOuts() {
        return _outs;
    }

    /**
     * @return Map the _startups
     */
    public Map getStartups() {
        // The map is reconciled with the activity type before it is returned, so reading it can
        // drop entries and add new ones. Callers get the live map.
        updateStartupsFromActivityTypeDef();
        return _startups;
    }

    /**
     * Update the startup parameter list with all the parameters as defined by the assigned activity type plugin This method return out with
     * parameters in the same order returned by the plugin with an existing value assigned if a parameter with the same name already exists in
     * the table. The user needs only see the parameter order as defined by the activity script type writer.
     */
    private void updateStartupsFromActivityTypeDef() {
        // For a custom type the users define the names, so the stored map is kept unchanged.
        if (_activityType instanceof CustomActivityType)
            return; // Startup parameters are user defined in Custom Activity
        // Type
        TreeMap startupsTemp = new TreeMap();
        // A value is kept only when the type still names its key; new names get null and all other
        // keys are dropped. For example, stored {A=1, B=2} with type names [B, C] gives {B=2,
        // C=null}.
        Iterator itTypeStartupParams = _activityType.getStartupParameterNames().iterator();
        while (itTypeStartupParams.hasNext()) {
            String typeParamName = (String) itTypeStartupParams.next();
            if (_startups.containsKey(typeParamName))
                startupsTemp.put(typeParamName, _startups.get(typeParamName));
            else
                startupsTemp.put(typeParamName, null);
        }
        // setStartups refills the existing map, so _startups stays the same object.
        setStartups(startupsTemp);
    }

    /**
     * @param map
     */
    public void setStartups(Map map) {
        // The entries are copied in, so later changes to the argument map do not reach this one.
        _startups.clear();
        _startups.putAll(map);
    }

    public String getStartupParamValue(String paramName) {
        String value = null;
        // A null name returns null instead of being passed to TreeMap, which throws on a null key
        // under natural ordering.
        if (paramName != null)
            value = (String) _startups.get(paramName);
        return value;
    }

    /**
     * Set the supplied ins.
     * 
     * @param ins
     */
    public void setIns(List ins) {
        // A new list is built rather than the old one being changed. Every element must be a
        // non-null String; each is trimmed and upper-cased, so " amount " becomes "AMOUNT".
        _ins = new ArrayList();
        Iterator it = ins.iterator();
        while (it.hasNext()) {
            String s = (String) it.next();
            _ins.add(s.trim().toUpperCase());
        }
    }

    /**
     * Set the supplied outs.
     * 
     * @param outs
     */
    public void setOuts(List outs) {
        // This follows the same rules as setIns: a new list, non-null Strings, each trimmed and
        // upper-cased.
        _outs = new ArrayList();
        Iterator it = outs.iterator();
        while (it.hasNext()) {
            String s = (String) it.next();
            _outs.add(s.trim().toUpperCase());
        }
    }

    public ActivityType getActivityType() {
        return _activityType;
    }

    public void setActivityType(ActivityType activityType) {
        _activityType = activityType;
        // Changing the type discards every existing startup value. getStartups, by contrast, keeps
        // values whose names still match.
        updateStartupsFromActivityType();
    }

    /**
     * Update the startup parameter list with all the parameters as defined by the assigned activity type plugin Discards all parameters from
     * TreeMap _startups and starts fresh from the getStartupParameterNames() List method of the assigned plugin.
     */
    private void updateStartupsFromActivityType() {

        /* Remove all existing parameters */
        _startups.clear();

        /*
         * Add all the parameters pre-defined by the assigned linked activity type plugin. All parameter values are set to null by default.
         */
        String paramName = "";
        Iterator itParams = _activityType.getStartupParameterNames().iterator();
        while (itParams.hasNext()) {
            paramName = (String) itParams.next();
            // Each parameter named by the new type starts with a null value.
            _startups.put(paramName, null);
        }
    }

    /**
     * Populate an insert statement SqlStatement.
     * 
     * @param stmt The statement.
     * @return the next position in the statement to be populated.
     * @throws SQLException
     */
    public int populateInsertStmt(PreparedStatement stmt) throws SQLException {

        // Populate the attributes in the parent.
        int pos = super.populateInsertStmt(stmt);

        // Populate the input statement
        String s = Utility.BuildParameterString(insIterator());
        // The length given is a count of chars in the built parameter string.
        StringReader r = new StringReader(s);
        stmt.setCharacterStream(pos++, r, s.length());

        /* Populate the output statement */
        s = Utility.BuildParameterString(outsIterator());
        r = new StringReader(s);
        stmt.setCharacterStream(pos++, r, s.length());

        /* Populate the startups statement */
        s = Utility.BuildMapParameterString(this.getStartups());
        r = new StringReader(s);
        // The startups go through getStartups, so the stored map is first reconciled with the
        // activity type.
        stmt.setCharacterStream(pos++, r, s.length());

        /* Store the activity type identifier value */
        stmt.setString(pos++, _activityType.getClass().getName());
        // The class name is stored so that populateActivityType can recreate the type by
        // reflection. The return value is the next free position.
        return pos;
    }

    /**
     * Populates the interactive activity designer specific columns.
     * 
     * @param rs the result set containing the persistent form of this object.
     * @throws SQLException
     */
    public void populate(ResultSet rs) throws SQLException {

        // Populate the parent activity version attrib
        super.populate(rs);
        try {
            // Read the input parameters
            String s = Utility.GetCharacterStreamFromResultSet(rs, COLUMN_NAME_INS);
            String t = Utility.GetCharacterStreamFromResultSet(rs, COLUMN_NAME_OUTS);
            String u = Utility.GetCharacterStreamFromResultSet(rs, COLUMN_NAME_STARTUPS);
            // The parsed values are added into the existing _ins, _outs and _startups.
            Utility.ExtractParametersFromString(s, _ins);
            Utility.ExtractParametersFromString(t, _outs);
            Utility.ExtractMapParametersFromString(u, _startups);
        } catch (IOException ioEx) {
            throw new WorkflowRuntimeException("Fatal error reading decision script string", ioEx);
        }

        /*
         * Only the class name is read here; the activity type instance is created by populateActivityType() in load().
         */
        _activityTypeClassName = rs.getString(COLUMN_NAME_ACTIVITY_TYPE_CLASS);
    }

    protected void load(IUFSServletContextProxy servlet) throws PersistenceException {
        super.load(servlet);
        // The type can only be built after super.load has run populate and set
        // _activityTypeClassName.
        populateActivityType();
    }

    protected void load(ResultSet rs, IUFSServletContextProxy servlet) throws PersistenceException {
        super.load(rs, servlet);
        populateActivityType();
    }

    public String getUpdateSQL() {
        return INTERACTIVE_UPDATE_SQL;
    }

    private void populateActivityType() {
        Class clazz = null;
        try {
            clazz = Class.forName(_activityTypeClassName);
            // The named class needs an accessible no-argument constructor. A missing class or
            // failed creation is logged and rethrown unchecked.
            _activityType = (ActivityType) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            ELogger.log(NoLevel.NO_LEVEL, e.getMessage(), false);
            throw new WorkflowRuntimeException(e.getMessage(), e);
        } catch (IllegalAccessException e) {
            ELogger.log(NoLevel.NO_LEVEL, e.getMessage(), false);
            throw new WorkflowRuntimeException(e.getMessage(), e);
        } catch (InstantiationException e) {
            ELogger.log(NoLevel.NO_LEVEL, e.getMessage(), false);
            throw new WorkflowRuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Startups are exported through getStartups, so they are reconciled first. The type is
     * exported by class name so that import can rebuild it.
     */
    public void exportItem(TransportProcessor tp, IUFSServletContextProxy servlet) {
        // write out the input parameters:
        tp.addNewElement(ELEMENT_IN_PARAMS, Utility.BuildParameterString(this.insIterator()));
        // write out the output parameters:
        tp.addNewElement(ELEMENT_OUT_PARAMS, Utility.BuildParameterString(this.outsIterator()));
        // write out the startup parameters:
        tp.addNewElement(ELEMENT_STARTUP_PARAMS, Utility.BuildMapParameterString(this.getStartups()));
        // write out the activity type:
        tp.addNewElement(ELEMENT_ACTIVITY_TYPE, _activityType.getClass().getName());
        // finally write out the rest of the Node attributes:
        super.exportItem(tp, servlet);
    }

    public void importItem(TransportProcessor tp, TransportSelectionItem tsi, IUFSServletContextProxy servlet) throws FormException {
        // The parent's attributes are imported first; the lists and map are then filled from their
        // elements.
        super.importItem(tp, tsi, servlet);
        // extract the input parameters:
        String s = tp.getValueOfElement(ELEMENT_IN_PARAMS);
        Utility.ExtractParametersFromString(s, _ins);
        // extract the output parameters:
        String t = tp.getValueOfElement(ELEMENT_OUT_PARAMS);
        Utility.ExtractParametersFromString(t, _outs);
        // extract the startup parameters:
        String u = tp.getValueOfElement(ELEMENT_STARTUP_PARAMS);
        Utility.ExtractMapParametersFromString(u, _startups);
        // get the activity type name into a private transient member:
        _activityTypeClassName = tp.getValueOfElement(ELEMENT_ACTIVITY_TYPE);
        // The type is assigned directly rather than through setActivityType, so the imported
        // startup values are not cleared.
        populateActivityType();
    }

}
