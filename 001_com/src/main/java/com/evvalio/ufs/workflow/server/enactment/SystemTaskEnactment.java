package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.process.Task;
import com.evvalio.ufs.workflow.server.process.activity.ActivityFailedException;
import com.evvalio.ufs.workflow.server.process.activity.ActivityVersion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A node enactment for a task node
 * @see Task
 */
public class SystemTaskEnactment extends NodeEnactment {
    
    /**
     * Only the base columns, with no extra ones. This must stay in step with populateInsertStmt,
     * which adds nothing.
     */
    private static final String SYSTEM_TASK_ENACTMENT_ATTRIBUTES = "process_name, process_version, job_sequence, node_enactment_sequence, node_id, class, prior_node, created, modified, e_state, stream_sequence, sub_job_process_name, sub_job_process_version, sub_job_sequence";
    private static final String SYSTEM_TASK_ENACTMENT_SETS = "process_name = ? , process_version = ? , job_sequence = ? , node_enactment_sequence = ? , node_id = ? , class = ? , prior_node = ? , created = ? , modified = ? , e_state = ? , stream_sequence = ? , sub_job_process_name = ? , sub_job_process_version = ? , sub_job_sequence = ? ";
    /**
     * 14 SET placeholders in attribute order, followed by the 4 key columns that select the row.
     */
    private static final String UPDATE_SQL = "update workflow_nodeenactment set process_name = ? , process_version = ? , job_sequence = ? , node_enactment_sequence = ? , node_id = ? , class = ? , prior_node = ? , created = ? , modified = ? , e_state = ? , stream_sequence = ? , sub_job_process_name = ? , sub_job_process_version = ? , sub_job_sequence = ?  where process_name = ?  and process_version = ?  and job_sequence = ?  and node_enactment_sequence = ? ";
    
    /**
     * Starts active and writes its row immediately.
     */
    public SystemTaskEnactment(WorkStream stream, Task node, IUFSServletContextProxy proxy) throws PersistenceException, SQLException {
        super(stream, node);
        _state = State.Active; // start in an active state
        this.save(proxy);
    }

    /**
     * Constructor that loads the object from a database
     */
    public SystemTaskEnactment(String processName, Integer processVersion, Integer jobSequence, Integer nodeSequence, ResultSet rs, Connection con) throws PersistenceException, SQLException {
        super(processName, processVersion, jobSequence, nodeSequence, rs, con);
    }
    
    

    
    /**
     * Executes the task
     * @param stepMode controls whether or not to enter step mode
     * @param caller is an arbitrary string identifying the caller. This
     *        can by used by custom code in interceptors.
     *
     * @throws SQLException if there is a database error
     * @throws ActivityFailedException if the activity of the task fails
     * @throws InvalidStateTransitionException if the underlying task activity
     *         is in an invalid state
     */
    public void doit(boolean stepMode, String reason, String caller, IUFSServletContextProxy proxy) throws PersistenceException, SQLException, SetupPropertiesException, ProcessAttributeException, InvalidAssignmentException, InvalidStateTransitionException, ActivityFailedException, ResourceManagementException, ProcessStructureException, EnactmentInitialisationException  {
        Audit.NodeExecuting(this, reason, caller, proxy);
        loadAssociates(proxy);
        Task task = (Task)_node;
        // Loads the bound activity version, not necessarily the latest.
        ActivityVersion activityVersion = ActivityVersion.LoadActivityVersion(task.getActivityId(), task.getBoundActivityVersionNumber(), proxy);
        boolean failed = false;
        try {
            // Job attributes are saved only if the activity returns normally.
            activityVersion.go(_stream.getJob(), this);
            _stream.getJob().update(proxy);
        } catch (ActivityFailedException e) {
            failed = true;
            throw e;
        } catch (Throwable t) {
            failed = true;
            t.printStackTrace();
            throw new ActivityFailedException(t.getMessage(), t);
        } finally {
            // Runs on success and failure alike, so fail or complete is recorded before any
            // exception leaves the method.
            try {
                if (failed) {
                    _state = _state.fail();
                } else {
                    _state = _state.complete();
                }
                this.update(proxy);
            } catch (InvalidStateTransitionException e1) {
                ELogger.log(NoLevel.NO_LEVEL, e1.getMessage(), false);
                throw new WorkflowRuntimeException(e1);
            }

            // Only a successful task advances the job. A failed node stays failed and the stream
            // goes no further.
            if (failed == false) {
                _stream.getJob().doneIt(this, stepMode, reason, caller, proxy);
            }
        }
    }
    
    /**
     * Returns the WFNodeEnactment
     * column names for SQL creation
     */
    public String getAttributeColumnNames() {
        return SystemTaskEnactment.SYSTEM_TASK_ENACTMENT_ATTRIBUTES;
    }

    /**
     * Set the values for insertion
     */
    public int populateInsertStmt(PreparedStatement stmt) throws SQLException {
        // No extra columns, so the base position is returned unchanged.
        return super.populateInsertStmt(stmt);
    }
    
    /**
     * Load the object from the database
     */
    public void populate(ResultSet rs) throws SQLException {
        super.populate(rs);
    }
    
    /**
     * Provides the update statement
     */
    public String getUpdateSQL() {
        return UPDATE_SQL;
    }
    
    public NodeEnactmentDescriptorImpl getEnactmentDescriptor(IUFSServletContextProxy proxy, String language) throws SQLException, PersistenceException {
        return new SystemTaskEnactmentDescriptorImpl(this, proxy, language);
    }
    /**
     * Get the naming optimised version of the wrapper
     */
    public NodeEnactmentDescriptorImpl getOptimisedEnactmentDescriptor(String descriptionText) {
        return new SystemTaskEnactmentDescriptorImpl(_processName, _processVersion, _jobSequence, _sequence, _node.getName(), descriptionText, ((Task)_node).getActivityId(), _state, _subJobProcessName, _subJobProcessVersion, _subJobSequence);
    }
    /*
     * Identifier for this descriptor class type.
     */
    public String getDescriptorIdentifier() {
        // The type tag is a literal here. Changing it changes every system task identifier.
        return NodeEnactmentDescriptorImpl.BuildDescriptorString("SYSTEMTASK", _processName, _processVersion, _jobSequence, _sequence);
    }
    
}
