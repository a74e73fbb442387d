/*
 * Models one running instance of a versioned workflow process, keyed by process name, version and
 * job sequence, and stores it in the workflow_job table together with its process attribute values
 * and its per-task future configurations. The first constructor creates a job, saves it and walks
 * from the start node to the first enactment that produces work. doneIt then moves the job on each
 * time a node enactment completes: it follows out links, opens joins, finishes the job and, for a
 * subjob, hands results back to the parent job. Persistence goes through PersistenceHelper, which
 * calls back into populateInsertStmt, populateUpdateStmt, bindKeys, populate, getLockSQL and
 * isModified, so the column order in the SQL constants and the binding order in those methods must
 * stay in step. Methods that take no proxy, such as setVariable, getProcessOwner and
 * getAssignmentExpression, use the proxy stored earlier by memoise or setDynamicProxy.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.Persistent;
import com.evvalio.ufs.utility.PersistentDeleteable;
import com.evvalio.ufs.utility.PersistentOptimistic;
import com.evvalio.ufs.utility.PersistentQueryable;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.resource.Assignable;
import com.evvalio.ufs.workflow.resource.AssignmentHandler;
import com.evvalio.ufs.workflow.resource.Context;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.PooledActorsNotSupportedException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.security.Allowable;
import com.evvalio.ufs.workflow.server.FormFieldValuePersistenceHelper;
import com.evvalio.ufs.workflow.server.Sequence;
import com.evvalio.ufs.workflow.server.TableFieldValuePersistenceHelper;
import com.evvalio.ufs.workflow.server.WorkItem;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.optimisations.OptimisedJobsList;
import com.evvalio.ufs.workflow.server.optimisations.OptimisedTaskList;
import com.evvalio.ufs.workflow.server.optimisations.ProcessAttributeValuesCacheManager;
import com.evvalio.ufs.workflow.server.process.Decision;
import com.evvalio.ufs.workflow.server.process.Escalator;
import com.evvalio.ufs.workflow.server.process.JobContext;
import com.evvalio.ufs.workflow.server.process.Link;
import com.evvalio.ufs.workflow.server.process.Node;
import com.evvalio.ufs.workflow.server.process.ProcessNode;
import com.evvalio.ufs.workflow.server.process.ProcessTableAttribute;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;
import com.evvalio.ufs.workflow.server.process.Timed;

import welteren.DesignerSessionIdRegister;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * Implements Assignable so an assignment handler can choose a job owner; the chosen actor is kept
 * only in memory, while the persisted owner changes only through setJobOwner and unsetActorId.
 * Actor pools are rejected.
 */
public class Job implements Context, Persistent, PersistentOptimistic, Constants, Timed, Allowable, Assignable, Serializable {

    private Date _deadline = null;
    private String _owner = null;
    private String _opener = null;
    private ProcessVersion _process = null;
    private String _processName;
    private int _processVersion;
    /**
     * Job number within the process version; together with _processName and _processVersion it
     * forms the primary key bound by bindKeys and compared by equals.
     */
    private int _sequence;
    /**
     * Allocates node enactment numbers for this job through getNodeEnactmentSequence; findAllNodes
     * walks the numbers from 1 up to this sequence's current value.
     */
    private Sequence _nodeEnactmentSequence;
    /**
     * Allocates work stream numbers; its key is the job identifier plus STREAM, so it is kept
     * apart from the node enactment sequence of the same job.
     */
    private Sequence _workStreamSequence;
    private boolean _finished = false;
    private String _enactmentResource = null;
    /**
     * A null parent name marks a top-level job: populateInsertStmt then writes NULL to all four
     * parent columns, and populate maps stored NULLs back to null or -1.
     */
    private String _parentProcessName = null;
    private int _parentProcessVersion = -1;
    private int _parentJobSequence = -1;
    private int _parentNodeEnactmentSequence = -1;
    /**
     * Holds the process attribute values. Jobs built from a ResultSet leave it null until
     * loadJobContextAndFieldValues is called, which is why update checks it before saving
     * attributes.
     */
    private JobContext _jobContext = null;
    private WorkflowUserState userState;
    public static final String TABLE_NAME = "workflow_job";
    private Date _creationTime = new Date();
    /**
     * Compared with the stored modified column by isModified for optimistic locking;
     * populateInsertStmt resets it to the current time on every insert or update, so it matches
     * what was last written.
     */
    private Date _modifiedTime = new Date();
    /**
     * Transient, so a deserialized job has no proxy until memoise or setDynamicProxy is called
     * again.
     */
    private transient IUFSServletContextProxy _dynamicProxy = null;
    /**
     * Owner chosen by dynamic assignment through setActorId; it is held only in memory and is not
     * part of the columns written by populateInsertStmt.
     */
    private String _dynamicJobOwner = null;
    /**
     * Pending settings for tasks not yet reached, keyed by task name; update and save(Connection)
     * rewrite them to workflow_enactment_future_cfg.
     */
    private Map _futureTaskConfigurations = new HashMap();
    private boolean _stepMode = false;
    private boolean _errorRecovery = false;
    protected String _designerSessionId = null;

    /**
     * Two jobs are equal when name, version and sequence match, the same three values that
     * hashCode combines; for an object that is not a Job the result comes from Object.equals.
     */
    public boolean equals(Object obj) {
        if (obj instanceof Job) {
            Job job = (Job) obj;
            return job._processName.equals(_processName) && (job._processVersion == _processVersion) && (job._sequence == _sequence);
        } else {
            return super.equals(obj);
        }
    }

    /**
     * Mixes the three key fields with the multiplier 31, and a null name contributes 0. Example: a
     * name hash h, version 2 and sequence 7 give 31 * (31 * h + 2) + 7.
     */
    public int hashCode() {
        int result = _processName == null ? 0 : _processName.hashCode();
        result = 31 * result + _processVersion;
        return 31 * result + _sequence;
    }

    /**
     * Creates and starts a new job. It saves the job row and its attributes before any node is
     * opened. Afterwards the first enactment found gets a work item and its start escalators.
     */
    public Job(ProcessVersion process, int sequence, String opener, String owner, Hashtable inParams, boolean stepMode, boolean isErrorRecovery, String reason, String caller, IUFSServletContextProxy proxy)
            throws PersistenceException, SQLException, ProcessAttributeException, SetupPropertiesException, InvalidAssignmentException, InvalidStateTransitionException, ResourceManagementException,
            ProcessStructureException, EnactmentInitialisationException {

        this._process = process;
        this._processName = process.getName();
        this._processVersion = process.getVersion();
        this._opener = opener;
        this._owner = owner;

        this._sequence = sequence;
        // getIdentifier reads _processName, _processVersion and _sequence, so both sequences can
        // only be created after those three fields are set above.
        this._nodeEnactmentSequence = new Sequence((String) getIdentifier(), 0, proxy);
        this._workStreamSequence = new Sequence((String) getIdentifier() + STREAM, 0, proxy);
        this._stepMode = stepMode;
        this._errorRecovery = isErrorRecovery;
        this.userState = new WorkflowUserState(proxy.getFormEngine(), null);
        // The designer user is taken from the in-parameters only when they are given. It is then
        // published to DesignerSessionIdRegister and stored in the designer_user column.
        this._designerSessionId = inParams == null ? null: (String)inParams.get("ebase_designer_user");
        DesignerSessionIdRegister.setDesignerSessionId(_designerSessionId);

        // The job context is built before the save below, because save writes the process
        // attribute values held in it.
        setJobContext(process.getRuntimeJobContext(this, inParams, proxy));

        // Every node opened while the job starts, including nodes reached along the chain below,
        // is opened in this initial work stream.
        WorkStream initial = new WorkStream(this, _workStreamSequence.getValue(), null, proxy);

        save(proxy);

        // A node whose openJob returns null produces no enactment, so the loop below follows its
        // single out link until some node does.
        Node node = process.getStart();

        NodeEnactment firstNodeEnactment = null;

        try {

            firstNodeEnactment = node.openJob(initial, stepMode, reason, caller, proxy);

            // Each pass requires exactly one out link, so only a straight chain of such nodes may
            // come before the first real enactment. Reaching the end node, a node with zero or
            // several out links, or a disconnected link aborts with a PersistenceException.
            // Example: start, then A returning null, then B returning an enactment, stops at B.
            while (firstNodeEnactment == null) {

                if (process.getEnd().equals(node)) {
                    throw new PersistenceException("Process structure error: The process does not contain any executable tasks: " + process.getName());
                }

                Collection c = node.outLinks();
                Iterator it = c.iterator();

                if (!it.hasNext()) {
                    throw new PersistenceException("Process structure error: no out link for node: " + node.getName());
                }

                Link l = (Link) it.next();

                if (it.hasNext()) {
                    throw new PersistenceException("Process structure error: too many out links for node: " + node.getName());
                }

                node = l.getOut();

                if (node == null) {
                    throw new PersistenceException("Link disconnected");
                }

                firstNodeEnactment = node.openJob(initial, stepMode, reason, caller, proxy);
            }
        } catch (EnactmentInitialisationException e) {
            firstNodeEnactment = e.getSourceEnactment();
            try {
                firstNodeEnactment.fail(e.getMessage(), caller, proxy, stepMode);
            } catch (EnactmentInitialisationException e1) {
                // shouldn't happen!
                throw new WorkflowRuntimeException("Badly formed error recovery process. This should not contain interactive tasks.: " + e1.getMessage(), e1);
            }
        } finally {
            // Runs also after the failure handling above, so a failed first enactment still gets
            // its work item and start escalators. When no enactment was found, for example after a
            // structure error, nothing is scheduled.
            if (firstNodeEnactment != null) {
                new WorkItem(firstNodeEnactment, stepMode, proxy);
                scheduleContingentEscalators(firstNodeEnactment, true, stepMode, reason, caller, proxy);
            }
        }
    }

    /**
     * Reloads an existing job by its key. load reads the row and rebuilds the job context and
     * attribute values, and then the stored designer user is published again.
     */
    public Job(String processName, int processVersion, int jobSequence, IUFSServletContextProxy proxy) throws PersistenceException, SQLException {
        this._processName = processName;
        this._processVersion = processVersion;
        this._sequence = jobSequence;
        this._nodeEnactmentSequence = new Sequence((String) getIdentifier(), proxy);
        this._workStreamSequence = new Sequence((String) getIdentifier() + STREAM, proxy);
        this.userState = new WorkflowUserState(proxy.getFormEngine(), null);
        load(proxy);
        DesignerSessionIdRegister.setDesignerSessionId(_designerSessionId);
    }

    /**
     * Builds a job from the current row only. The job context and attribute values are not loaded,
     * so call loadJobContextAndFieldValues before reading or writing attributes.
     */
    public Job(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
        populate(rs, proxy);
    }

    /**
     * Full load for jobs built from a ResultSet; it rereads the job row as well as building the
     * job context and attribute values.
     */
    public void loadJobContextAndFieldValues(IUFSServletContextProxy proxy) throws PersistenceException {
        load(proxy);
    }

    /**
     * The job row must be loaded first, because the job context is built from the process named in
     * it. A ProcessAttributeException while building the context is rethrown unchecked.
     */
    private void load(IUFSServletContextProxy proxy) throws PersistenceException {
        PersistenceHelper.Instance().load(this, proxy);

        try {
            setJobContext(getProcess(proxy).getRuntimeJobContext(this, null, proxy));

            // load process attribute values
            FormFieldValuePersistenceHelper.Instance().loadFieldValues(this, proxy);

        } catch (ProcessAttributeException e) {
            throw new WorkflowRuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Writes the job row, then replaces its process attribute values. Future task configurations
     * are not written here, unlike in update and save(Connection).
     */
    public void save(IUFSServletContextProxy proxy) throws PersistenceException {
        PersistenceHelper helper = PersistenceHelper.Instance();
        helper.save(this, proxy);
        saveProcessAttributes(proxy);
    }

    /**
     * Deletes all stored attribute values of the job and then writes the current ones on the same
     * connection, so afterwards the stored set matches the job context. A failure while closing
     * the connection is rethrown unchecked.
     */
    public void saveProcessAttributes(IUFSServletContextProxy proxy) throws PersistenceException {
        Connection con = null;
        try {
            con = PersistenceHelper.Instance().getConnection(proxy);
            FormFieldValuePersistenceHelper.Instance().deleteFieldValues(this, con);
            FormFieldValuePersistenceHelper.Instance().saveFieldValues(this, con);
        } finally {
            try {
                if (con != null) con.close();
            } catch (SQLException e) {
                throw new WorkflowRuntimeException(e.getMessage());
            }
        }
    }

    /**
     * Variant for callers that manage their own connection, which is left open. It writes the row
     * and the attribute values, then replaces the stored future task configurations.
     */
    public void save(Connection con) throws PersistenceException {
        PersistenceHelper helper = PersistenceHelper.Instance();
        helper.save(this, con);
        FormFieldValuePersistenceHelper.Instance().saveFieldValues(this, con);
        deleteFutureConfigurations(con);
        saveFutureConfigurations(con);
    }

    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Column names read by populate. The job table keys on process_id and version, while the
     * related tables further down use process_name and process_version for the same values.
     */
    public static final String COLUMN_NAME_PROCESS_ID = "process_id";
    public static final String COLUMN_NAME_DEADLINE = "deadline";
    public static final String COLUMN_NAME_VERSION = "version";
    public static final String COLUMN_NAME_FINISHED = "finished";
    public static final String COLUMN_NAME_OWNER = "owner";
    public static final String COLUMN_NAME_OPENER = "opener";
    public static final String COLUMN_NAME_ENACTMENT_RESOURCE = "enactment_resource";
    public static final String COLUMN_NAME_PARENT_PROCESS_NAME = "parent_process_name";
    public static final String COLUMN_NAME_PARENT_PROCESS_VERSION = "parent_process_version";
    public static final String COLUMN_NAME_PARENT_JOB_SEQUENCE = "parent_job_sequence";
    public static final String COLUMN_NAME_PARENT_NODE_ENACTMENT_SEQUENCE = "parent_node_enactment_sequence";
    public static final String COLUMN_NAME_DESIGNER_USER = "designer_user";
    public static final String COLUMN_NAME_STEP_MODE = "step_mode";
    public static final String COLUMN_NAME_ERROR_RECOVERY = "error_recovery";

    /**
     * The column order here must match the 17 bindings made by populateInsertStmt, from process_id
     * to error_recovery.
     */
    private static final String JOB_ATTRIBUTES = "process_id, version, job_sequence, owner, opener, enactment_resource, deadline, finished, parent_process_name, parent_process_version, parent_job_sequence, parent_node_enactment_sequence, created, modified, designer_user, step_mode, error_recovery";


    /**
     * Lists the same 17 columns in the same order as JOB_ATTRIBUTES, so populateInsertStmt can
     * fill both the insert and the update.
     */
    private static final String JOB_SETS = "process_id = ? , version = ? , job_sequence = ? , owner = ? , opener = ? , enactment_resource = ? , deadline = ? , finished = ? , parent_process_name = ? , parent_process_version = ? , parent_job_sequence = ? , parent_node_enactment_sequence = ? , created = ? , modified = ? , designer_user = ? , step_mode = ? , error_recovery = ? ";


    /**
     * Three key placeholders that bindKeys fills in the order name, version, sequence.
     */
    public static final String PRIMARY_KEY_QUALIFICATION = "process_id = ?  and version = ?  and job_sequence = ? ";

    /**
     * Key filter for the tables linked to a job; bindKeys fills it with the same three values it
     * uses for the job table.
     */
    private static final String JOB_QUALIFICATION_BY_NAME = "process_name = ?  and process_version = ?  and job_sequence = ? ";

    /**
     * Selects the non-key columns only; getLockSQL adds the table, the key filter and the
     * database-specific lock clause.
     */
    private static final String LOCK_SQL_SELECT = "select owner, opener, enactment_resource, deadline, finished, parent_process_name, parent_process_version, parent_job_sequence, parent_node_enactment_sequence, created, modified, designer_user, step_mode, error_recovery";

    private static final String LOAD_SQL = new StringBuilder()
            .append("select * from ").append(TABLE_NAME)
            .append(" where ").append(PRIMARY_KEY_QUALIFICATION)
            .toString();

    private static final String UPDATE_SQL = new StringBuilder()
            .append("update ").append(TABLE_NAME).append(" set ").append(JOB_SETS)
            .append(" where ").append(PRIMARY_KEY_QUALIFICATION)
            .toString();

    private static final String DELETE_SQL = new StringBuilder()
            .append("delete from ").append(TABLE_NAME)
            .append(" where ")
            .append(PRIMARY_KEY_QUALIFICATION)
            .toString();

    private static final String CANNOT_CANCEL_SUBJOB = "Cannot cancel a subjob: ";

    /**
     * Finds the subjob started by one process node enactment of this job; getSubJob binds this
     * job's key and then the enactment's sequence.
     */
    private static final String SUBJOB_QUALIFICATION = "parent_process_name = ?  and parent_process_version = ?  and parent_job_sequence = ?  and parent_node_enactment_sequence = ? ";

    private static final String NOT_FINISHED_QUALIFICATION = "parent_process_name is null  and finished = 'N'";

    private static final String NOT_FINISHED_FOR_OPENER_QUALIFICATION = "parent_process_name is null  and finished = 'N' and opener = ? ";

    /**
     * This statement and the load statement below both key on the job alone, so update removes
     * every stored configuration of the job before writing the current map.
     */
    private static final String DELETE_FUTURE_CONFIGS_SQL = new StringBuilder()
            .append("delete from ").append("workflow_enactment_future_cfg")
            .append(" where ")
            .append(JOB_QUALIFICATION_BY_NAME).toString();

    private static final String LOAD_FUTURE_CONFIGS_SQL = new StringBuilder()
            .append("select * from ").append("workflow_enactment_future_cfg")
            .append(" where ")
            .append(JOB_QUALIFICATION_BY_NAME).toString();

    /**
     * Matches every node enactment of a job; the instance latestEnactment appends the optional
     * class and state filters and then the ordering.
     */
    private static final String LATEST_QUERY_IN_JOB = "select * from workflow_nodeenactment where process_name = ?  and process_version = ?  and job_sequence = ? ";

    /**
     * Adds a node_id filter, so the static latestEnactment can take the first row directly without
     * loading each enactment.
     */
    private static final String OPTIMISED_LATEST_QUERY_IN_JOB = "select * from workflow_nodeenactment where process_name = ?  and process_version = ?  and job_sequence = ?  and node_id = ? ";

    private static final String LATEST_QUERY_IN_JOB_STATE_QUALIFICATION = " and e_state = ? ";

    private static final String LATEST_QUERY_IN_JOB_CLASS_QUALIFICATION = " and class = ? ";
    
    /**
     * Newest enactment first, so the first row that passes the filters is the latest one.
     */
    private static final String LATEST_QUERY_IN_JOB_STATE_ORDER_BY = " order by node_enactment_sequence desc ";

    /**
     * Tables cleared for a job by deleteAllRuntimeObjects, each filtered with
     * JOB_QUALIFICATION_BY_NAME.
     */
    private static final String[] JOB_CLEANOUT_DB_TABLES = {
        "workflow_workstream",
        "workflow_workitem",
        "workflow_enactment_future_cfg",
        "workflow_nodeenactment",
        "workflow_history"
    };
    public static final String FINISHED_QUALIFICATION = "finished = ? ";
    public static final String OPENER_QUALIFICATION = "opener = ? ";
    public static final String PROCESS_NAME_QUALIFICATION = "process_id = ? ";
    public static final String PROCESS_VERSION_QUALIFICATION = "version = ? ";
    public static final String JOB_SEQUENCE_QUALIFICATION = "job_sequence = ? ";
    public static final String EXCLUDE_SUB_JOBS_QUALIFICATION = "parent_process_name is null ";
    public static final String JOB_VALID_QUALIFICATION = "process_id is not null ";
    public static final String JOB_NOT_IN_STEP_MODE_QUALIFICATION = "step_mode = 'N'";
    /**
     * Suffix added to the job identifier to form the key of the work stream sequence.
     */
    public static final String STREAM = "STREAM";


    /**
     * Binds all 17 columns in JOB_ATTRIBUTES order starting at position 1 and returns the next
     * free position, 18. Nullable values are bound as typed NULLs. It also stamps _modifiedTime
     * with the current time, which isModified later compares against.
     */
    public int populateInsertStmt(PreparedStatement stmt) throws SQLException {

        int pos = 1;

        stmt.setString(pos++, this._processName);
        stmt.setInt(pos++, this._processVersion);
        stmt.setInt(pos++, _sequence);
        stmt.setString(pos++, this._owner);
        stmt.setString(pos++, this._opener);

        if (this._enactmentResource == null) {
            stmt.setNull(pos++, Types.VARCHAR);
        } else {
            stmt.setString(pos++, this._enactmentResource);
        }

        // The deadline is bound as an SQL DATE through java.sql.Date, and populate reads it back
        // with getDate.
        if (this._deadline == null) {
            stmt.setNull(pos++, Types.DATE);
        } else {
            stmt.setDate(pos++, new java.sql.Date(this._deadline.getTime()));
        }

        Utility.setBooleanInSqlStmt(stmt, pos++, this._finished);

        // The parent name decides for all four parent columns: a top-level job writes NULL to
        // each, so the -1 defaults of the numeric fields are not stored.
        if (this._parentProcessName == null) {
            stmt.setNull(pos++, Types.VARCHAR);
            stmt.setNull(pos++, Types.INTEGER);
            stmt.setNull(pos++, Types.INTEGER);
            stmt.setNull(pos++, Types.INTEGER);
        } else {
            stmt.setString(pos++, this._parentProcessName);
            stmt.setInt(pos++, this._parentProcessVersion);
            stmt.setInt(pos++, this._parentJobSequence);
            stmt.setInt(pos++, this._parentNodeEnactmentSequence);
        }

        stmt.setTimestamp(pos++, new Timestamp(this._creationTime.getTime()));
        this._modifiedTime = new Date();
        stmt.setTimestamp(pos++, new Timestamp(this._modifiedTime.getTime()));

        if (this._designerSessionId != null) {
            stmt.setString(pos++, _designerSessionId);
        } else {
            stmt.setNull(pos++, Types.VARCHAR);
        }

        Utility.setBooleanInSqlStmt(stmt, pos++, this._stepMode);
        Utility.setBooleanInSqlStmt(stmt, pos++, this._errorRecovery);

        return pos;
    }

    /**
     * populateInsertStmt fills the 17 SET placeholders and returns 18; bindKeys with offset 17
     * then fills positions 18 to 20 of the WHERE clause with the key.
     */
    public void populateUpdateStmt(PreparedStatement stmt) throws SQLException {
        int pos = populateInsertStmt(stmt);
        bindKeys(pos - 1, stmt);
    }

    /**
     * Cancels every node enactment of the job, unpausing paused ones first. It then marks the job
     * finished, updates it and notifies the attribute value cache, the same steps that finished
     * performs.
     */
    public void cancel(IUFSServletContextProxy proxy) throws PersistenceException, SQLException, InvalidStateTransitionException {

        List allNodes = findAllNodes(proxy);

        Iterator it = allNodes.iterator();

        while (it.hasNext()) {

            NodeEnactment ne = (NodeEnactment) it.next();

            if (ne.getState() == State.Paused) {
                ne._state.unpause();
            }

            ne.cancelJob(this, proxy);
        }

        // The job is marked finished only after all enactments were cancelled; if any cancelJob
        // call throws, the flag is not set and nothing is written.
        this._finished = true;
        update(proxy);

        ProcessAttributeValuesCacheManager.notifyJobEnded(this);
    }

    /**
     * Loads the node enactments by number, from 1 up to the current value of the node enactment
     * sequence. Example: a value of 3 yields enactments 1, 2 and 3, and a value of 0 yields an
     * empty list.
     */
    private List findAllNodes(IUFSServletContextProxy proxy) throws PersistenceException {

        List result = new ArrayList();

        for (int i = 1; i <= _nodeEnactmentSequence.getValue(); ++i) {
            NodeEnactment ne = NodeEnactment.GetNodeEnactmentInstance(this._processName, this._processVersion, this._sequence, i, proxy);
            result.add(ne);
        }

        return result;
    }

    public JobContext getJobContext() {
        return _jobContext;
    }

    public WorkflowUserState getUserState() {
        return userState;
    }
    
    /**
     * Advances the job after an enactment completes. It audits the completion, then schedules or
     * skips escalators as the enactment's state dictates, and then either ends the job when the
     * node has no out links or routes along them. A decision node takes only the link named by
     * $NEXT_STEP; any other node takes every out link, so each branch is started.
     */
    public void doneIt(NodeEnactment enactment, boolean stepMode, String reason, String caller, IUFSServletContextProxy proxy)
            throws PersistenceException, SQLException, SetupPropertiesException, ProcessAttributeException, InvalidAssignmentException,
            InvalidStateTransitionException, ResourceManagementException, ProcessStructureException, EnactmentInitialisationException {

        enactment.loadAssociates(proxy);

        Node node = enactment.getNode();

        Audit.EnactmentDone(enactment, reason, caller, proxy);

        if (enactment.getState().shouldScheduleCompletionEscalators()) {
            scheduleContingentEscalators(enactment, false, stepMode, reason, caller, proxy);
        }

        if (enactment.getState().shouldRemoveEscalators()) {
            EscalatorEnactment.SkipUnneeded(enactment, proxy);
        }

        NodeEnactment next = null;

        Collection c = node.outLinks();

        // A node with no out links ends the job only when the enactment's whenDoneJobIsDone allows
        // it; otherwise the job stays open.
        if (c.isEmpty()) {
            if (enactment.whenDoneJobIsDone()) {
                finished(proxy);
            }
        } else {
            String nextStep = null;

            // A missing $NEXT_STEP value and a missing $NEXT_STEP variable are reported
            // differently: the first as a checked ProcessStructureException, the second as a
            // WorkflowRuntimeException.
            if (node instanceof Decision) {
                try {
                    nextStep = getSystemValue(SystemVariableType.$NEXT_STEP);
                    Audit.DecisionNextStep(enactment, nextStep, reason, caller, proxy);

                    if (nextStep == null) {
                        throw new ProcessStructureException("$NEXT_STEP is not set in decision: " + node.getName());
                    }
                } catch (ProcessAttributeException e) {
                    // $NEXT_STEP has been deleted from the decision
                    throw new WorkflowRuntimeException("Missing system variable: " + SystemVariableType.$NEXT_STEP.getName());
                }
            }

            // Set when any link is followed. For a node that is not a decision it becomes true on
            // the first link, so the check after the loop can only fire for a decision whose
            // $NEXT_STEP names no out link.
            boolean outputLinkTaken = false;

            Iterator it = c.iterator();

            while (it.hasNext()) {

                Link l = (Link) it.next();

                // if we're following a decision, $NEXT_STEP contains name of route to be taken.
                if (nextStep == null || l.getName().equals(nextStep)) {
                    outputLinkTaken = true;
                    
                    node = l.getOut();

                    if (node == null) {
                        throw new PersistenceException("Link disconnected");
                    }

                    // Looks for an existing enactment that controls the target node for this
                    // predecessor; the result decides between opening a new enactment and reusing
                    // one.
                    NodeEnactment ne = NodeEnactment.GetControllingNodeEnactmentInstance(this._processName, this._processVersion, this._sequence, node, enactment, proxy);
                    boolean routed = false;

                    try {
                        // Three cases. With no controlling enactment, the target node is opened in
                        // the successor stream. With a SplitEnactment, the target is its join,
                        // which is opened in the parent stream and has its sequence recorded on
                        // the split. Any other enactment is reused as the next step.
                        if (ne == null) {
                            next = node.openJob(enactment.getSuccessorStream(proxy), stepMode, reason, caller, proxy);
                        } else if (ne instanceof SplitEnactment) {
                            JoinEnactment je = (JoinEnactment) node.openJob(enactment.getParentStream(), stepMode, reason, caller, proxy);
                            SplitEnactment se = (SplitEnactment) ne;
                            se.setJoinEnactmentSequence(je.getSequence());
                            se.update(proxy);
                            next = je;
                        } else {
                            next = ne;
                        }
                        routed = true;
                    } catch (EnactmentInitialisationException e) {
                        next = e.getSourceEnactment();
                        routed = true;
                        throw e;
                    } finally {
                        // Routing with no next enactment means the target node produced none,
                        // which ends the job. If the job is a subjob, its out parameters are
                        // copied into the parent job before the parent's process node enactment is
                        // completed.
                        if (routed && next == null) {
                            finished(proxy);
                            Audit.JobFinished(this, reason, caller, proxy);

                            if (this._parentProcessName != null) {
                                ProcessNodeEnactment pne = (ProcessNodeEnactment) NodeEnactment.GetNodeEnactmentInstance(
                                        this._parentProcessName, this._parentProcessVersion, this._parentJobSequence, this._parentNodeEnactmentSequence, proxy);

                                // we need to get output from this subjob and save it in the parent job (attached to the process node enactment)

                                Map outParamsMap = ((ProcessNode)pne.getNode()).getOutParamsMap();
                                // Each out parameter maps a name in this job to a name in the
                                // parent job. Table attributes copy the whole runtime table data,
                                // and other attributes copy the string value. Example: a mapping
                                // from result to approval sets the parent's approval to this job's
                                // result. All values are saved on the parent before pne.doneIt
                                // runs.
                                if (outParamsMap != null && outParamsMap.size() > 0) {
                                    Job parentJob = pne.getJob();
                                    JobContext parentJobContext = parentJob.getJobContext();
                                    for (Iterator iterator = outParamsMap.keySet().iterator(); iterator.hasNext();) {
                                        String sourceParamName = (String) iterator.next();
                                        String parentParamName = (String) outParamsMap.get(sourceParamName);
                                        FormField parentField = parentJobContext.getFieldByName(parentParamName);
                                        if (parentField instanceof ProcessTableAttribute) {
                                            ProcessTableAttribute parentTableAttr = (ProcessTableAttribute)parentField;
                                            RuntimeTableFieldWrapper sourceTableWrapper = getUserState().getRuntimeWrapper().getTableFieldWrapper(sourceParamName);
                                            try {
                                                RuntimeTableFieldWrapper targetTableWrapper = parentJob.getUserState().getRuntimeWrapper().getTableFieldWrapper(parentTableAttr.getFieldName());
                                                // A missing target table is raised as FormException,
                                                // so the catch below reports it, like a failed copy,
                                                // as a ProcessAttributeException.
                                                if (targetTableWrapper == null) throw new FormException("Cannot find table process attribute - " + parentTableAttr.getFieldName());
                                                targetTableWrapper.copyData(parentJob.getUserState(), sourceTableWrapper);
                                            } catch (FormException e) {
                                                throw new ProcessAttributeException(e.getMessage(), e);
                                            }
                                        } else {
                                            String paramValue = getProcessAttributeValue(sourceParamName);
                                            parentJobContext.setProcessAttributeValue(parentParamName, paramValue);
                                        }
                                    }
                                    parentJob.saveProcessAttributes(proxy);
                                }

                                Audit.SubJobReturningToParent(this, reason, caller, proxy);
                                // The parent's process node enactment is completed only after the
                                // out parameters were saved on the parent, so the parent continues
                                // with the subjob's results.
                                pne.doneIt(stepMode, reason, caller, proxy);
                            }
                        } else if (routed) {
                            next.setPrevious(enactment);
                            next.update(proxy);
                            if (next.isReady()) {
                                new WorkItem(next, stepMode, proxy);
                                scheduleContingentEscalators(next, true, stepMode, reason, caller, proxy);
                            }
                        }
                    }
                }
            }

            if (!outputLinkTaken) {
                throw new ProcessStructureException("$NEXT_STEP setting does not match output links from node: " + node.getName());
            }
        }
    }

    /**
     * Opens the contingent escalators of the enactment's node. starting is true for a newly opened
     * enactment and false when doneIt handles a completion, and GetContingentEscalators chooses
     * the escalators from it. Each escalator enactment runs in the enactment's successor stream,
     * records the enactment as its predecessor, is saved and gets its own work item.
     */
    private void scheduleContingentEscalators(NodeEnactment next, boolean starting, boolean stepMode, String reason, String caller, IUFSServletContextProxy proxy)
            throws PersistenceException, SQLException, EnactmentInitialisationException {

        Node node = next.getNode();

        List escalators = Escalator.GetContingentEscalators(node, starting, proxy);

        Iterator escs = escalators.iterator();

        while (escs.hasNext()) {
            Escalator escalator = (Escalator) escs.next();

            NodeEnactment escalatorEnactment = escalator.openJob(next.getSuccessorStream(proxy), stepMode, reason, caller, proxy);
            escalatorEnactment.setPrevious(next);
            escalatorEnactment.update(proxy);
            new WorkItem(escalatorEnactment, stepMode, proxy);
        }
    }

    /**
     * Marks the job finished, persists it and tells the attribute value cache that the job has
     * ended.
     */
    private void finished(IUFSServletContextProxy proxy) throws PersistenceException {
        this._finished = true;
        update(proxy);
        ProcessAttributeValuesCacheManager.notifyJobEnded(this);
    }

    public boolean isFinished() {
        return _finished;
    }

    public boolean isStepMode() {
        return this._stepMode;
    }

    public boolean isErrorRecovery() {
        return this._errorRecovery;
    }

    /**
     * Writes the job row through PersistenceHelper. When the job context is loaded it also writes
     * the process attribute values, and then it replaces all stored future task configurations on
     * a separate connection. A failure while closing that connection is logged and rethrown as
     * PersistenceException.
     */
    public void update(IUFSServletContextProxy proxy) throws PersistenceException {
        PersistenceHelper.Instance().update(this, proxy);
        if (this._jobContext != null) {
            saveProcessAttributes(proxy);
        }
        Connection con = null;

        try {
            con = PersistenceHelper.Instance().getConnection(proxy);
            deleteFutureConfigurations(con);
            saveFutureConfigurations(con);
        } finally {
            try {
                if (con != null) {
                    con.close();
                }
            } catch (SQLException e) {
                ELogger.log(Level.ERROR, "Fatal JDBC error: Failed attemting to close connection", false);
                ELogger.log(Level.ERROR, e.getMessage(), false);

                throw new PersistenceException("Fatal JDBC error: Failed attemting to close connection with error: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Binds the key at positions offset+1 to offset+3. Offset 0 serves the DELETE statements and
     * the future configuration queries; populateUpdateStmt passes 17 to fill the WHERE clause
     * after the SET values.
     */
    public void bindKeys(int offset, PreparedStatement stmt)
            throws SQLException {

        stmt.setString(offset + 1, this._processName);
        stmt.setInt(offset + 2, this._processVersion);
        stmt.setInt(offset + 3, this._sequence);
    }

    /**
     * Fills the fields from the row, then recreates both sequences from the loaded key, creates
     * the process version and loads the future configurations. The job context is not built here.
     */
    public void populate(ResultSet rs, IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
        populate(rs);

        this._nodeEnactmentSequence = new Sequence((String) getIdentifier(), proxy);
        this._workStreamSequence = new Sequence((String) getIdentifier() + STREAM, proxy);

        this._process = new ProcessVersion(this._processName, this._processVersion, proxy);

        loadFutureConfigurations(proxy);
    }

    /**
     * Reads one job row. The nullable parent numbers are checked with wasNull because getInt
     * returns 0 for SQL NULL, and they become -1 in that case. The creation and modification times
     * keep the stored values, so isModified can compare against them.
     */
    public void populate(ResultSet rs) throws SQLException {
        this._processName = rs.getString(COLUMN_NAME_PROCESS_ID);
        this._processVersion = rs.getInt(COLUMN_NAME_VERSION);
        this._sequence = rs.getInt("job_sequence");
        this._owner = rs.getString(COLUMN_NAME_OWNER);
        this._opener = rs.getString(COLUMN_NAME_OPENER);
        this._enactmentResource = rs.getString(COLUMN_NAME_ENACTMENT_RESOURCE);

        if (rs.wasNull()) {
            this._enactmentResource = null;
        }

        this._deadline = rs.getDate(COLUMN_NAME_DEADLINE);
        this._finished = Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_FINISHED));

        this._parentProcessName = rs.getString(COLUMN_NAME_PARENT_PROCESS_NAME);

        if (rs.wasNull()) {
            this._parentProcessName = null;
        }

        this._parentProcessVersion = rs.getInt(COLUMN_NAME_PARENT_PROCESS_VERSION);

        if (rs.wasNull()) {
            this._parentProcessVersion = -1;
        }

        this._parentJobSequence = rs.getInt(COLUMN_NAME_PARENT_JOB_SEQUENCE);

        if (rs.wasNull()) {
            this._parentJobSequence = -1;
        }

        this._parentNodeEnactmentSequence = rs.getInt(COLUMN_NAME_PARENT_NODE_ENACTMENT_SEQUENCE);

        if (rs.wasNull()) {
            this._parentNodeEnactmentSequence = -1;
        }

        this._creationTime = rs.getTimestamp("created");
        this._modifiedTime = rs.getTimestamp("modified");
        this._designerSessionId = rs.getString(COLUMN_NAME_DESIGNER_USER);

        this._stepMode = Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_STEP_MODE));

        this._errorRecovery = Utility.getBooleanFromSqlStmt(rs.getString(COLUMN_NAME_ERROR_RECOVERY));
    }

    public String getAttributeColumnNames() {
        return JOB_ATTRIBUTES;
    }

    public String getLoadSQL() {
        return LOAD_SQL;
    }

    public String getUpdateSQL() {
        return UPDATE_SQL;
    }

    /**
     * Builds the DELETE for this job's row, with the key bound at positions 1 to 3.
     */
    public PreparedStatement getDeleteStatement(Connection con) throws SQLException {
        PreparedStatement result = con.prepareStatement(DELETE_SQL);
        bindKeys(0, result);
        return result;
    }

    /**
     * Serves both in messages and as the key of the two sequences. Example: process Order, version
     * 2, job 7 gives "Job: Order / 2 ( 7 ) ", and the stream sequence key adds STREAM to that.
     */
    public Object getIdentifier() {
        return "Job: " + this._processName + " / " + this._processVersion + " ( " + this._sequence + " ) ";
    }

    /**
     * Allocates a new node enactment number on each call instead of reading the current one.
     */
    public int getNodeEnactmentSequence() throws SQLException {
        return this._nodeEnactmentSequence.newValue();
    }

    public String getProcessName() {
        return this._processName;
    }

    public int getProcessVersion() {
        return this._processVersion;
    }

    public int getSequence() {
        return this._sequence;
    }

    /**
     * Loads the process version lazily. The proxy is used only while _process is still null, so
     * once it is loaded a null stored dynamic proxy does no harm here.
     */
    public ProcessVersion getProcess(IUFSServletContextProxy proxy) throws PersistenceException {
        if (this._process == null) {
            this._process = new ProcessVersion(this._processName, this._processVersion, proxy);
        }
        return this._process;
    }

    public Object getVariable(String variableId) throws ProcessAttributeException {
        return getProcessAttributeValue(variableId);
    }

    /**
     * Uses the proxy stored by memoise or setDynamicProxy. The change is audited, and all
     * attribute values of the job are saved.
     */
    public void setVariable(String variableId, Object value, String reason, String caller) throws PersistenceException, ProcessAttributeException {
        setProcessAttributeValue(variableId, value, reason, caller, _dynamicProxy);
    }

    public String getOpener() {
        return this._opener;
    }

    /**
     * Returns the persisted owner when it is set. Otherwise, if the process has a non-empty
     * assignment expression, it runs the configured assignment handler on this job and returns
     * _dynamicJobOwner, which only setActorId and acceptActorId write. It returns null when
     * neither applies.
     */
    public String getDynamicallyEvaluatedOwner(String caller, IUFSServletContextProxy proxy) throws SQLException, PersistenceException, SetupPropertiesException, InvalidAssignmentException, InvalidStateTransitionException, ProcessAttributeException, ConcurrentUpdateException, ResourceManagementException, ProcessStructureException {

        // the static job owner is found in the attribute {@link #_owner}
        // the dynamic job owner is found in _dynamicJobOwner.
        // If _owner is non-null it contains the job owner, and we can return in one hop.

        if (this._owner != null) {
            return this._owner;
        }

        // then it may be the case that we need dynamic evaluation if there is an assignment expression to be evaluated.

        String assignmentExpression = getAssignmentExpression();
        if (assignmentExpression != null && assignmentExpression.length() > 0) {
            AssignmentHandler handler = proxy.getUfsProps().getAssignmentHandler();
            handler.assign(this, this, "Dynamic owner evaluation", caller);
            return this._dynamicJobOwner;
        }

        return null;
    }

    /**
     * Marks this job as a subjob of the given parent enactment; the values are stored on the next
     * save or update.
     */
    public void setParent(String processName, int processVersion, int jobSequence, int nodeEnactmentSequence) {
        this._parentProcessName = processName;
        this._parentProcessVersion = processVersion;
        this._parentJobSequence = jobSequence;
        this._parentNodeEnactmentSequence = nodeEnactmentSequence;
    }

    public TableField getProcessTableAttributeValue(String attributeName) throws ProcessAttributeException {
        return getJobContext().getProcessTableAttributeValue(attributeName);
    }

    public String getProcessAttributeValue(String attributeName) throws ProcessAttributeException {
        return getJobContext().getProcessAttributeValue(attributeName);
    }

    public String getSystemValue(SystemVariableType field) throws ProcessAttributeException {
        return getJobContext().getSystemFieldInternalValue(field);
    }

    public boolean hasProcessAttribute(String attributeName) throws ProcessAttributeException {
        return getJobContext().hasProcessAttribute(attributeName);
    }

    public boolean hasProcessTableAttribute(String attributeName) throws ProcessAttributeException {
        return getJobContext().hasProcessTableAttribute(attributeName);
    }

    /**
     * Audits the change before applying it, then saves every attribute value of the job, not just
     * this one.
     */
    public void setProcessAttributeValue(String attributeName, Object value, String reason, String caller, IUFSServletContextProxy proxy) throws ProcessAttributeException, PersistenceException {
        Audit.SettingProcessAttributeValue(this, attributeName, value, reason, caller, proxy);
        getJobContext().setProcessAttributeValue(attributeName, value);
        saveProcessAttributes(proxy);
    }

    /**
     * Same sequence as setProcessAttributeValue, but for a system variable such as $NEXT_STEP,
     * which doneIt reads to route a decision.
     */
    public void setSystemValue(SystemVariableType sf, Object value, String reason, String caller, IUFSServletContextProxy proxy) throws ProcessAttributeException, PersistenceException {
        Audit.SettingProcessAttributeValue(this, sf.getName(), value, reason, caller, proxy);
        getJobContext().setSystemFieldInternalValue(sf, value);
        saveProcessAttributes(proxy);
    }

    public void executeScript(String scriptName, String scriptText, NodeEnactment nodeEnactment) throws FormException {
        getJobContext().executeScript(scriptName, scriptText, nodeEnactment);
    }

    /**
     * Loads the job fully, audits the cancellation and then cancels all its enactments.
     */
    public static void Cancel(String processName, int processVersion, int jobSequence, String reason, String caller, IUFSServletContextProxy proxy) throws SQLException, PersistenceException, InvalidStateTransitionException {
        Job target = new Job(processName, processVersion, jobSequence, proxy);
        Audit.JobCancelled(target, reason, caller, proxy);
        target.cancel(proxy);
    }

    /**
     * Returns the subjob started by the given process node enactment of this job, or null. Only
     * the first matching row is used, and the returned job has no job context loaded.
     */
    public Job getSubJob(IUFSServletContextProxy proxy, ProcessNodeEnactment processNode) throws PersistenceException, SQLException {

        String subJobQuery = new StringBuilder()
                .append("select * from ").append(TABLE_NAME)
                .append(" where ").append(SUBJOB_QUALIFICATION).toString();

        Connection con = null;
        PreparedStatement lookup = null;
        ResultSet rs = null;

        try {
            con = PersistenceHelper.Instance().getConnection(proxy);
            lookup = con.prepareStatement(subJobQuery);

            lookup.setString(1, this._processName);
            lookup.setInt(2, this._processVersion);
            lookup.setInt(3, this._sequence);
            lookup.setInt(4, processNode.getSequence());

            rs = lookup.executeQuery();

            if (rs.next()) {
                return new Job(rs, proxy);
            }

            return null;
        } finally {
            if (rs != null) {
                rs.close();
            }

            if (lookup != null) {
                lookup.close();
            }

            if (con != null) {
                con.close();
            }
        }
    }

   

    /**
     * Same effect as setDynamicProxy: the stored proxy is used by the methods that take none.
     */
    public void memoise(IUFSServletContextProxy proxy) {
        this._dynamicProxy = proxy;
    }

    public void setJobContext(JobContext jobContext) {
        this._jobContext = jobContext;
    }

    public Date getDeadline() {
        return this._deadline;
    }

    public void setDeadline(Date deadline) {
        this._deadline = deadline;
    }

    public String getPreviousResource() {
        return this._enactmentResource;
    }

    /**
     * Persists at once through update, which also rewrites the attribute values and future
     * configurations.
     */
    public void setPreviousResource(String resource, IUFSServletContextProxy proxy) throws PersistenceException {
        this._enactmentResource = resource;
        update(proxy);
    }

    public Date getCreationTime() {
        return this._creationTime;
    }

    public Date getModifiedTime() {
        return this._modifiedTime;
    }

    /**
     * Allocates a new work stream number on each call.
     */
    public int getNextStreamSequence() throws SQLException {
        return this._workStreamSequence.newValue();
    }

    public List getTasks(IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
        return InteractiveTaskEnactment.ExtantEnactments(this, proxy);
    }

    public String getProcessOwner() throws PersistenceException {
        return getProcess(this._dynamicProxy).getProcessOwner();
    }

    public String getJobOwner() {
        return this._owner;
    }

    public String getJobOpener() {
        return getOpener();
    }

    public String getSecurityExpression() throws PersistenceException {
        return getProcess(this._dynamicProxy).getSecurityExpression();
    }

    /**
     * A job has no single actor field to read: its assigned owner comes from
     * getDynamicallyEvaluatedOwner, so this method throws on every call.
     */
    public String getActorId() {
        throw new WorkflowRuntimeException("getActorId() not supported for Job. Use getDynamicallyEvaluatedOwner() to get the current job owner.");
    }

    public boolean supportsActorPools() {
        return false;
    }

    public Collection getPooledActorIds() {
        return null;
    }

    public int getAssignmentMode() {
        return -1;
    }

    /**
     * Loads the process with the stored dynamic proxy if needed; a non-empty result makes
     * getDynamicallyEvaluatedOwner run the assignment handler.
     */
    public String getAssignmentExpression() throws PersistenceException, SQLException {
        return getProcess(this._dynamicProxy).getAssignmentExpression();
    }

    public String getAssignableName(IUFSServletContextProxy proxy) throws PersistenceException, SQLException {
        return this._processName;
    }

    public void setPooledActors(List pooledActors, String reason, String caller) throws ConcurrentUpdateException, PersistenceException, PooledActorsNotSupportedException {
        throw new PooledActorsNotSupportedException("Attempt to assign actor pool to job " + this._processName);
    }

    /**
     * Stores the chosen actor only in _dynamicJobOwner and persists nothing, so the owner set
     * through setJobOwner stays unchanged.
     */
    public void setActorId(String actorId, boolean forceAcceptance, String reason, String caller) {

        // so we don't persist any changes to the job owner. But we store this calculated dynamic value elsewhere:
        this._dynamicJobOwner = actorId;
    }

    public void acceptActorId(String actorId, String reason, String caller) {
        setActorId(actorId, true, reason, caller);
    }

    /**
     * Locks the job row, sets the persisted owner, writes the row and audits the change.
     * helper.update is called directly, so attribute values and future configurations are not
     * rewritten.
     */
    public void setJobOwner(String actorId, String reason, String caller, IUFSServletContextProxy proxy) throws InvalidAssignmentException, PersistenceException,
            InvalidStateTransitionException, SetupPropertiesException, ConcurrentUpdateException, ResourceManagementException {

        PersistenceHelper helper = PersistenceHelper.Instance();
        helper.lock(this, proxy);
        setJobOwner(actorId);
        helper.update(this, proxy);

        Audit.JobOwnerSet(this, actorId, reason, caller, proxy);
    }

    // DOES NOT AUDIT
    public void setJobOwner(String owner) {
        this._owner = owner;
    }

    /**
     * Same locking sequence as setJobOwner, but it clears the persisted owner.
     */
    public void unsetActorId(String reason, String caller, IUFSServletContextProxy proxy) throws ConcurrentUpdateException, PersistenceException, InvalidStateTransitionException {

        PersistenceHelper helper = PersistenceHelper.Instance();
        helper.lock(this, proxy);
        setJobOwner(null);
        helper.update(this, proxy);

        Audit.JobOwnerUnset(this, reason, caller, proxy);
    }

    /**
     * Builds the row-locking select. The table part and the trailing clause come from
     * chooseDbSpecificString: one database variant adds an updlock table hint and no trailing
     * clause, and the others use the plain table followed by FOR UPDATE. The key fills the three
     * PRIMARY_KEY_QUALIFICATION placeholders.
     */
    public String getLockSQL(IUFSServletContextProxy proxy) throws SQLException {
        return new StringBuilder()
                .append(LOCK_SQL_SELECT)
                .append(" from ").append(PersistenceHelper.Instance().chooseDbSpecificString(proxy,
                        TABLE_NAME, TABLE_NAME, TABLE_NAME + " with (updlock) ", TABLE_NAME))
                .append(" where ").append(PRIMARY_KEY_QUALIFICATION)
                .append(PersistenceHelper.Instance().chooseDbSpecificString(proxy,
                        " for update ", " for update ", "", " for update "))
                .toString();
    }

    /**
     * Optimistic check: any difference between the stored modified time and the one held in
     * memory, earlier or later, reports the row as changed since this job last read or wrote it.
     */
    public boolean isModified(ResultSet rs) throws SQLException {

        Date modified = rs.getTimestamp("modified");

        if (modified.getTime() != this._modifiedTime.getTime()) {
            return true;
        } else {
            return false;
        }
    }

    public void setDynamicProxy(IUFSServletContextProxy proxy) {
        this._dynamicProxy = proxy;
    }

    public String getParentProcessName() {
        return this._parentProcessName;
    }

    public int getParentProcessVersion() {
        return this._parentProcessVersion;
    }

    public int getParentJobSequence() {
        return this._parentJobSequence;
    }

    /**
     * Looks only at the latest enactment of the task. If that one is completed, cancelled or
     * skipped the result is null, even when an older enactment of the same task is still live.
     */
    public InteractiveTaskEnactment latestLiveInteractiveTaskEnactment(String taskName, IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
        InteractiveTaskEnactment e = latestInteractiveTaskEnactment(taskName, proxy);

        return ((e != null) && !State.Completed.equals(e.getState()) && !State.Cancelled.equals(e.getState()) && !State.Skipped.equals(e.getState())) ? e : null;
    }

    public InteractiveTaskEnactment latestInteractiveTaskEnactment(String taskName, IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
        return (InteractiveTaskEnactment) latestEnactment(taskName, InteractiveTaskEnactment.class, null, proxy);
    }

    /**
     * Returns the newest enactment of this job whose node has the given name, optionally limited
     * by enactment class and state. Node names are not part of the SQL, so rows are read newest
     * first and each enactment is loaded until one matches.
     */
    public NodeEnactment latestEnactment(String nodeName, Class clazz, State state, IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            con = PersistenceHelper.Instance().getConnection(proxy);

            String query = LATEST_QUERY_IN_JOB;

            if (clazz != null) {
                query += LATEST_QUERY_IN_JOB_CLASS_QUALIFICATION;
            }

            if (state != null) {
                query += LATEST_QUERY_IN_JOB_STATE_QUALIFICATION;
            }

            query += LATEST_QUERY_IN_JOB_STATE_ORDER_BY;

            stmt = con.prepareStatement(query);

            stmt.setString(1, getProcessName());
            stmt.setInt(2, getProcessVersion());
            stmt.setInt(3, getSequence());

            // Optional parameters follow the key in the order their filters were appended.
            // Example: with both filters the class name goes to position 4 and the state index to
            // 5; with only a state filter the index goes to 4.
            int pos = 4;

            if (clazz != null) {
                stmt.setString(pos++, clazz.getName());
            }

            if (state != null) {
                stmt.setInt(pos, State.IndexOf(state));
            }

            rs = stmt.executeQuery();

            while (rs.next()) {

                String processName = rs.getString("process_name");
                int processVersion = rs.getInt("process_version");
                int jobSequence = rs.getInt("job_sequence");
                int sequence = rs.getInt("node_enactment_sequence");

                NodeEnactment enactment = NodeEnactment.GetNodeEnactmentInstance(processName, processVersion, jobSequence, sequence, proxy);

                if (!enactment.getNode().getName().equals(nodeName)) {
                    continue;
                }

                return enactment;
            }

            return null;
        } finally {

            try {
                if (rs != null) {
                    rs.close();
                }

                if (stmt != null) {
                    stmt.close();
                }

                if (con != null) {
                    con.close();
                }
            } catch (SQLException e) {
                throw new WorkflowRuntimeException("Fatal JDBC error: ", e);
            }
        }
    }

    /**
     * Writes each pending configuration on the given connection; both callers delete the stored
     * ones first.
     */
    private void saveFutureConfigurations(Connection con) throws PersistenceException {

        Iterator iterator = this._futureTaskConfigurations.values().iterator();

        while (iterator.hasNext()) {
            TaskEnactmentFutureConfig taskEnactmentFutureConfig = (TaskEnactmentFutureConfig) iterator.next();
            taskEnactmentFutureConfig.save(con);
        }
    }

    /**
     * Deletes all stored future configurations of this job through a one-off PersistentDeleteable
     * whose statement uses the name-based key filter and this job's bindKeys.
     */
    private void deleteFutureConfigurations(Connection con) throws PersistenceException {

        PersistenceHelper.Instance().delete(new PersistentDeleteable() {

            public PreparedStatement getDeleteStatement(Connection con) throws SQLException {
                PreparedStatement result = con.prepareStatement(DELETE_FUTURE_CONFIGS_SQL);
                bindKeys(0, result);

                return result;
            }

            public String getTableName() {
                return "workflow_enactment_future_cfg";
            }

            public Object getIdentifier() {
                return Job.this.getIdentifier();
            }

            public void bindKeys(int offset, PreparedStatement stmt) throws SQLException {
                Job.this.bindKeys(offset, stmt);
            }
        }, con);
    }

    /**
     * Replaces the in-memory map with the stored configurations, keyed by task name; if two rows
     * share a task name, the one read last wins.
     */
    private void loadFutureConfigurations(IUFSServletContextProxy proxy) throws PersistenceException {

        PersistenceHelper.Instance().query(new PersistentQueryable() {

            public String getQuerySQL() {
                return LOAD_FUTURE_CONFIGS_SQL;
            }

            public void setStatementParams(int i, PreparedStatement stmt) throws SQLException {
                Job.this.bindKeys(i, stmt);
            }

            public void processResultRow(ResultSet rs, IUFSServletContextProxy proxy) throws java.sql.SQLException {
                Job.this._futureTaskConfigurations.clear();

                while (rs.next()) {
                    TaskEnactmentFutureConfig futureConfig = new TaskEnactmentFutureConfig(rs, Job.this);
                    Job.this._futureTaskConfigurations.put(futureConfig.getTaskName(), futureConfig);
                }
            }

            public String getIdentifier() {
                return (String) Job.this.getIdentifier();
            }
        }, proxy);
    }

    /**
     * Applies and then discards the pending configuration for the enactment's task, so it is used
     * at most once. update runs even when there is none, and when a configuration was removed it
     * persists the removal.
     */
    public void applyFutureConfiguration(InteractiveTaskEnactment enactment, String reason, String caller, IUFSServletContextProxy proxy)
            throws InvalidAssignmentException, PersistenceException, InvalidStateTransitionException, SetupPropertiesException, ConcurrentUpdateException, ResourceManagementException, SQLException, ProcessAttributeException, ProcessStructureException {

        TaskEnactmentFutureConfig config = (TaskEnactmentFutureConfig) this._futureTaskConfigurations.get(enactment.getNode().getName());

        if (config != null) {
            config.applyTo(reason, caller, enactment);
            this._futureTaskConfigurations.remove(enactment.getNode().getName());
        }

        update(proxy);
    }

    public boolean hasFutureActorFor(InteractiveTaskEnactment enactment) {
        TaskEnactmentFutureConfig config = (TaskEnactmentFutureConfig) this._futureTaskConfigurations.get(enactment.getNode().getName());

        return ((config != null) && config.hasActorId());
    }

    /**
     * Creates the task's pending configuration on first use, sets its priority and persists all
     * configurations at once through update.
     */
    public void setFuturePriority(String taskName, int priority, IUFSServletContextProxy proxy) throws PersistenceException {
        TaskEnactmentFutureConfig config = (TaskEnactmentFutureConfig) this._futureTaskConfigurations.get(taskName);

        if (config == null) {
            config = new TaskEnactmentFutureConfig(taskName, this);
            this._futureTaskConfigurations.put(taskName, config);
        }

        config.setPriority(priority);
        update(proxy);
    }

    /**
     * Same pattern as setFuturePriority, but for the actor; hasFutureActorFor reports it later.
     */
    public void setFutureActorId(String taskName, String actorId, IUFSServletContextProxy proxy) throws PersistenceException {
        TaskEnactmentFutureConfig config = (TaskEnactmentFutureConfig) this._futureTaskConfigurations.get(taskName);

        if (config == null) {
            config = new TaskEnactmentFutureConfig(taskName, this);
            this._futureTaskConfigurations.put(taskName, config);
        }

        config.setActorId(actorId);
        update(proxy);
    }

    public String getDesignerUserId() {
        return this._designerSessionId;
    }

    public void setDesignerUserId(String designerUserId) {
        this._designerSessionId = designerUserId;
    }

    /**
     * Requires a loaded job context, which is null for jobs built from a ResultSet until
     * loadJobContextAndFieldValues runs.
     */
    public Map getProcessAttributeValues() {
        return this._jobContext.getProcessAttributeValues();
    }

    /**
     * Removes the job row and the runtime records tied to the job: the tables in
     * JOB_CLEANOUT_DB_TABLES, the attribute values, the table attribute values and both sequences.
     * The table attribute values are deleted through the proxy; the other deletes share this
     * method's connection.
     */
    public void deleteAllRuntimeObjects(IUFSServletContextProxy proxy) throws PersistenceException {
        Connection con = PersistenceHelper.Instance().getConnection(proxy);
        PreparedStatement ps = null;

        try {
            PersistenceHelper.Instance().delete(this, con);

            for (int i = 0; i < JOB_CLEANOUT_DB_TABLES.length; ++i) {
                String dbTable = JOB_CLEANOUT_DB_TABLES[i];
                String deleteSQL = new StringBuilder()
                        .append("delete from ").append(dbTable).append(" where ").append(JOB_QUALIFICATION_BY_NAME).toString();
                ps = con.prepareStatement(deleteSQL);
                bindKeys(0, ps);
                ps.executeUpdate();
                // Each statement is closed and cleared inside the loop, so the finally block only
                // has to close one left open by a failing iteration.
                ps.close();
                ps = null;
            }

            FormFieldValuePersistenceHelper.Instance().deleteFieldValues(this, con);

            TableFieldValuePersistenceHelper.Instance().deleteAllTableValuesForJob(this, proxy);

            // tidy up the sequences of this job
            Sequence.Delete((String) getIdentifier(), con);
            Sequence.Delete(getIdentifier() + STREAM, con);
        } catch (SQLException e) {
            throw new PersistenceException("Fatal JDBC error: ", e);
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }

                if (con != null) {
                    con.close();
                }
            } catch (SQLException e) {
                throw new PersistenceException("Fatal JDBC error: ", e);
            }
        }
    }


    /**
     * Lookup the latest node enactment based on process name/version, job sequence and node definition id.
     */
    public static NodeEnactment latestEnactment(String processName, int processVersion, int jobSequence, int nodeId, IUFSServletContextProxy proxy) throws SQLException, PersistenceException {
        // Unlike the instance version, filters by node id in SQL and builds the enactment from the
        // first row, which is the newest. Errors while closing resources are ignored.
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            con = PersistenceHelper.Instance().getConnection(proxy);

            String query = OPTIMISED_LATEST_QUERY_IN_JOB;

            query += LATEST_QUERY_IN_JOB_STATE_ORDER_BY;

            stmt = con.prepareStatement(query);

            stmt.setString(1, processName);
            stmt.setInt(2, processVersion);
            stmt.setInt(3, jobSequence);

            int pos = 4;

            stmt.setInt(pos, nodeId);

            rs = stmt.executeQuery();

            if (rs.next()) {
                return OptimisedTaskList.getNodeEnactment(con, rs, proxy);
            }

            return null;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {
                }
            }
            if (con != null) {
                try {
                    con.close();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Find the unique job of the specified process whose process attributes match.
     * 
     * @param process Name of the process
     * @param processAttributes Map of key / value pairs matching process attribute values
     * @param eventId EventId
     * @param proxy Server proxy object
     * 
     * @return the unique job that match the filter
     */
    public static Job findJobByEventIdAndProcessAttributes(String process,
                                                           Map<String, String> processAttributes,                                                           
                                                           String eventId,
                                                           IUFSServletContextProxy proxy)
           throws PersistenceException, InvalidAssignmentException, SQLException, InvalidStateTransitionException, 
                  SetupPropertiesException, ProcessAttributeException, ConcurrentUpdateException, ResourceManagementException, 
                  ProcessStructureException, InvalidPostException, WorkflowManagementException {
        // Searches the jobs of the named process whose attributes match processAttributes and
        // requires exactly one match: none or several raise WorkflowManagementException. The
        // single match is then reloaded as a full Job, with its job context and attribute values.
        List<JobDescriptorImpl> jobs = OptimisedJobsList.loadFilteredJobsFromDatabase(
                null,
                process,
                null,
                null,
                false,
                null,
                null,
                null,
                null,
                processAttributes,
                false,
                true,
                null,
                proxy);
        int count = jobs.size();
        if (count == 0) {
            throw new WorkflowManagementException("No job found for process " + process + " that match search criteria");
        } else if (count > 1) {
            throw new WorkflowManagementException("Multiple jobs found for process " + process + " that match search criteria, only one expected");
        }
        JobDescriptorImpl impl = jobs.get(0);
        return new Job(impl.getProcessName(), impl.getProcessVersion(), impl.getSequence(), proxy);
    }
}
