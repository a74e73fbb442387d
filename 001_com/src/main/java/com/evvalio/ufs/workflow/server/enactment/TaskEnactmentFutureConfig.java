/*
 * Holds an actor and a priority to be applied later to an interactive task enactment in a job,
 * stored as one row per job and task name in workflow_enactment_future_cfg. In memory an unset
 * priority is -1 and an unset actor is null; both are written as SQL NULL and read back the same
 * way. Rows are created from a task name and job, or loaded from a ResultSet with the owning job
 * supplied by the caller. Saving and updating go through PersistenceHelper, which uses the SQL
 * strings and bind methods defined here.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.Persistent;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TaskEnactmentFutureConfig implements Persistent, Constants, Serializable {
    Job _job = null;
    String _taskName = null;
    /**
     * -1 is the "not set" marker, so a priority of -1 can never be configured or applied.
     */
    int _priority = -1;
    String _actorId = null;

    public TaskEnactmentFutureConfig(String taskName, Job job) {
        super();
        _taskName = taskName;
        _job = job;
    }

    /**
     * The job is not read from the row; it must be given here because bindKeys and getIdentifier
     * read it.
     */
    public TaskEnactmentFutureConfig(ResultSet rs, Job job) throws SQLException {
        super();
        _job = job;
        populate(rs);
    }

    public String getTaskName() {
        return _taskName;
    }

    /**
     * Applies the configured actor and priority, where set, to the given enactment.
     * 
     * @param reason
     * @param caller
     * @param enactment
     * @throws InvalidAssignmentException
     * @throws PersistenceException
     * @throws InvalidStateTransitionException
     * @throws SetupPropertiesException
     * @throws ConcurrentUpdateException
     * @throws ResourceManagementException
     * @throws SQLException
     * @throws ProcessAttributeException
     * @throws ProcessStructureException
     */
    public void applyTo(String reason, String caller, InteractiveTaskEnactment enactment)
            throws InvalidAssignmentException, PersistenceException,
                    InvalidStateTransitionException, SetupPropertiesException,
                    ConcurrentUpdateException, ResourceManagementException, SQLException,
                    ProcessAttributeException, ProcessStructureException {
        // Only values that were set are applied, with the actor before the priority; a null actor
        // or a -1 priority leaves the enactment unchanged.
        if (_actorId != null) enactment.setActorId(_actorId, true, reason, caller);
        if (_priority != -1) enactment.setPriority(_priority, reason, caller);
    }

    public void setPriority(int priority) {
        _priority = priority;
    }

    public void setActorId(String actorId) {
        _actorId = actorId;
    }

    public boolean hasActorId() {
        return _actorId != null;
    }

    // persistence stuff follows
    /**
     * @see com.evvalio.ufs.utility.Persistent#getTableName()
     */
    public static final String TABLE_NAME = "workflow_enactment_future_cfg";

    public String getTableName() {
        return TABLE_NAME;
    }

    private static final String COLUMN_NAME_TASK_NAME = "task_name";
    private static final String COLUMN_NAME_PRIORITY = "priority";
    private static final String COLUMN_NAME_ACTORID = "actor_id";

    /**
     * Lists the columns in the same order that populateInsertStmt binds them.
     */
    private static final String CONFIG_ATTRIBUTES =
            "process_name, process_version, job_sequence, task_name, priority, actor_id";

    /**
     * @see com.evvalio.ufs.utility.Persistent#getLoadSQL()
     */
    public String getLoadSQL() {
        // The query has four placeholders in key order: process name, version, job sequence, task
        // name.
        return LOAD_SQL;
    }

    private static final String JOB_SETS =
            "process_name = ? , process_version = ? , job_sequence = ? , task_name = ? , priority = ? , actor_id = ? ";

    static private final String PRIMARY_KEY_QUALIFICATION =
            "process_name = ?  and process_version = ?  and job_sequence = ?  and task_name = ? ";

    private static final String LOAD_SQL =
            "select * from workflow_enactment_future_cfg where process_name = ?  and process_version = ?  and job_sequence = ?  and task_name = ? ";

    /**
     * Ten placeholders: the six column values followed by the four key values, filled by
     * populateUpdateStmt.
     */
    private static final String UPDATE_SQL =
            "update workflow_enactment_future_cfg set process_name = ? , process_version = ? , job_sequence = ? , task_name = ? , priority = ? , actor_id = ?  where process_name = ?  and process_version = ?  and job_sequence = ?  and task_name = ? ";

    private static final String DELETE_SQL =
            "delete from workflow_enactment_future_cfg where process_name = ?  and process_version = ?  and job_sequence = ?  and task_name = ? ";

    /**
     * @see com.evvalio.ufs.utility.Persistent#getUpdateSQL()
     */
    public String getUpdateSQL() {
        return UPDATE_SQL;
    }

    /**
     * @see com.evvalio.ufs.utility.Persistent#bindKeys(int, java.sql.PreparedStatement)
     */
    private static final int TASK_NAME_POSITION = 4;

    /**
     * The job's key is expected in the three slots after offset, and the task name goes in the
     * fourth; with offset 0 it lands in parameter 4, matching the fourth placeholder in
     * DELETE_SQL.
     */
    public void bindKeys(int offset, PreparedStatement stmt) throws SQLException {
        _job.bindKeys(offset, stmt);
        stmt.setString(offset + TASK_NAME_POSITION, _taskName);
    }

    /**
     * @see com.evvalio.ufs.utility.Persistent#getDeleteStatement(java.sql.Connection)
     */
    public PreparedStatement getDeleteStatement(Connection con) throws SQLException {
        PreparedStatement result = con.prepareStatement(DELETE_SQL);
        // Offset 0 because the key is the only thing bound in the delete statement; the caller
        // closes the returned statement.
        bindKeys(0, result);
        return result;
    }

    private static final String FUTURE_CONFIG_FOR_TASK_NAME = " future configuration for task ";

    /**
     * @see com.evvalio.ufs.utility.Persistent#getIdentifier()
     */
    public Object getIdentifier() {
        // For example, the job's identifier followed by " future configuration for task " and the
        // task name.
        return _job.getIdentifier() + FUTURE_CONFIG_FOR_TASK_NAME + _taskName;
    }

    /**
     * @see com.evvalio.ufs.utility.Persistent#getAttributeColumnNames()
     */
    public String getAttributeColumnNames() {
        return CONFIG_ATTRIBUTES;
    }

    public void save(Connection con) throws PersistenceException {
        PersistenceHelper helper = PersistenceHelper.Instance();
        helper.save(this, con);
    }

    /**
     * @see com.evvalio.ufs.utility.Persistent#populateInsertStmt(java.sql.PreparedStatement)
     */
    public int populateInsertStmt(PreparedStatement stmt) throws SQLException {
        // Parameters are 1-based; after the six columns pos is 7, the next free position, which is
        // the value returned.
        int pos = 1;
        stmt.setString(pos++, _job.getProcessName());
        stmt.setInt(pos++, _job.getProcessVersion());
        stmt.setInt(pos++, _job.getSequence());
        stmt.setString(pos++, _taskName);
        // -1 is stored as NULL rather than as a number, so populate can tell "not set" apart from
        // a real priority.
        if (_priority == -1) {
            stmt.setNull(pos++, java.sql.Types.INTEGER);
        } else {
            stmt.setInt(pos++, _priority);
        }
        if (_actorId == null) {
            stmt.setNull(pos++, java.sql.Types.VARCHAR);
        } else {
            stmt.setString(pos++, _actorId);
        }
        return pos;
    }

    /**
     * @see com.evvalio.ufs.utility.Persistent#populate(java.sql.ResultSet,
     *      com.evvalio.ufs.kernel.IUFSServletContextProxy)
     */
    public void populate(ResultSet rs, IUFSServletContextProxy dummy)
            throws SQLException, PersistenceException {
        // The server context is not needed to read a row and is ignored.
        populate(rs);
    }

    public void populate(ResultSet rs) throws SQLException {
        _taskName = rs.getString(COLUMN_NAME_TASK_NAME);
        // getInt returns 0 for a NULL column, so without the wasNull check an unset priority would
        // load as 0.
        _priority = rs.getInt(COLUMN_NAME_PRIORITY);
        // a stored NULL priority means "not set"
        if (rs.wasNull()) _priority = -1;
        _actorId = rs.getString(COLUMN_NAME_ACTORID);
    }

    public void update(IUFSServletContextProxy proxy) throws PersistenceException {
        PersistenceHelper.Instance().update(this, proxy);
    }

    /**
     * @see com.evvalio.ufs.utility.Persistent#populateUpdateStmt(java.sql.PreparedStatement)
     */
    public void populateUpdateStmt(PreparedStatement stmt) throws SQLException {
        // Insert binding returns 7, so the key offset is 6 and the key fills parameters 7 to 10;
        // the task name goes to 6 + 4 = 10, the last placeholder of UPDATE_SQL.
        int pos = populateInsertStmt(stmt);
        bindKeys(pos - 1, stmt);
    }

}
