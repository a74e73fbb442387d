/*
 * Persists and drives one human-performed workflow task as a row of workflow_nodeenactment, adding
 * priority, deadline, assigned actor, a pool of candidate actors and a chosen completion state to
 * the columns its superclass handles. Every state-changing method follows the same order: take a
 * row lock through PersistenceHelper, move _state through the State object's transition, write the
 * row, then record an Audit entry. Completion and cancellation then hand control to the owning Job
 * through doit. Members that take no proxy argument read the _dynamicProxy field, so the
 * proxy-taking wrappers and the first constructor set it for the length of the call.
 */
package com.evvalio.ufs.workflow.server.enactment;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.utility.PersistenceHelper;
import com.evvalio.ufs.utility.PersistentOptimistic;
import com.evvalio.ufs.utility.Utility;
import com.evvalio.ufs.workflow.WorkflowRuntimeException;
import com.evvalio.ufs.workflow.resource.Assignable;
import com.evvalio.ufs.workflow.resource.AssignmentHandler;
import com.evvalio.ufs.workflow.resource.AssignmentMode;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.WorkItem;
import com.evvalio.ufs.workflow.server.auditing.Audit;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.process.AssignableDefinable;
import com.evvalio.ufs.workflow.server.process.Task;
import com.evvalio.ufs.workflow.server.process.activity.ActivityVersion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Assignable lets the assignment handler place this task with an actor; PersistentOptimistic
 * supplies getLockSQL and isModified, which select and compare the same six task columns.
 */
public class InteractiveTaskEnactment extends NodeEnactment implements Assignable, PersistentOptimistic, Constants {
    /**
     * Null means no deadline; it is written as SQL NULL of type DATE, and populate maps a NULL
     * column back to null.
     */
    private Date _deadline = null;
    /**
     * The first constructor seeds this from the Task definition's priority; a NULL column reads
     * back as 0 because getInt returns 0 for SQL NULL.
     */
    private int _priority;
    /**
     * Null means unassigned; open and complete check the caller against it only when both this and
     * the caller's id are non-null.
     */
    private String _actorId = null;
    /**
     * Stored in the single pooled_actors column through Utility.BuildParameterString and read back
     * through Utility.ExtractParametersFromResultSet; the list object itself is never replaced,
     * only cleared and refilled.
     */
    private List _pooledActorIds = new ArrayList();
    /**
     * One of the completion names listed by the bound activity version, set by complete; null
     * until then.
     */
    private String _completionState = null;

    /**
     * Column names shared by populate and isModified, so both read the same columns.
     */
    public static final String COLUMN_NAME_PRIORITY = "priority";
    public static final String COLUMN_NAME_DEADLINE = "deadline";
    public static final String COLUMN_NAME_STATE = "e_state";
    public static final String COLUMN_NAME_COMPLETION_STATE = "completion_state";

    /**
     * The first fourteen columns belong to the superclass; the last five follow in the order
     * populateInsertStmt binds priority, deadline, actor, pooled_actors and completion_state.
     */
    private static final String INTERACTIVE_TASK_ENACTMENT_ATTRIBUTES = "process_name, process_version, job_sequence, node_enactment_sequence, node_id, class, prior_node, created, modified, e_state, stream_sequence, sub_job_process_name, sub_job_process_version, sub_job_sequence, priority, deadline, actor, pooled_actors, completion_state";
    /**
     * Keeps the column order of INTERACTIVE_TASK_ENACTMENT_ATTRIBUTES, so the nineteen
     * placeholders line up with the same sequence of values.
     */
    private static final String INTERACTIVE_TASK_ENACTMENT_SETS =
            "process_name = ? , process_version = ? , job_sequence = ? , node_enactment_sequence = ? , node_id = ? , class = ? , prior_node = ? , created = ? , modified = ? , e_state = ? , stream_sequence = ? , sub_job_process_name = ? , sub_job_process_version = ? , sub_job_sequence = ? , priority = ? , deadline = ? , actor = ? , pooled_actors = ? , completion_state = ? ";
    /**
     * Nineteen SET placeholders followed by four key placeholders, twenty-three in all; the key is
     * process name, process version, job sequence and enactment sequence.
     */
    private static final String UPDATE_SQL =
            "update workflow_nodeenactment set " + INTERACTIVE_TASK_ENACTMENT_SETS +
                    " where process_name = ? " + " and process_version = ? " + " and job_sequence = ? " + " and node_enactment_sequence = ? ";

    /**
     * Selects exactly the six mutable task columns that isModified compares; getLockSQL appends
     * the table and key condition.
     */
    private static final String LOCK_SQL_SELECT = "select actor, pooled_actors, priority, deadline, completion_state, e_state";
    /**
     * Embeds the fully qualified class name as a literal, so only rows whose class column holds
     * exactly this name match; moving or renaming the class changes the literal.
     */
    private static final String TASK_CLASS_QUALIFACTION = "class = '" + InteractiveTaskEnactment.class.getName() + "'";

    /**
     * Completed task enactments of one job, newest first by descending node_enactment_sequence;
     * the completed state index is inlined, so only the three key values are bound.
     */
    private static final String LATEST_QUERY =
            "select * from workflow_nodeenactment where process_name = ? " + " and process_version = ? " +
                    " and job_sequence = ? " +
                    " and e_state = " + State.IndexOf(State.Completed) +
                    " and " + TASK_CLASS_QUALIFACTION + " order by " + "node_enactment_sequence" + " desc ";

    /**
     * Every task enactment of one job, in any state, matched on the exact class name.
     */
    private static final String ALL_TASKS_QUERY =
            "select * from workflow_nodeenactment where process_name = ? " + " and process_version = ? " +
                    " and job_sequence = ? " +
                    " and " + TASK_CLASS_QUALIFACTION;

    /**
     * Always the first condition in FilteredTaskEnactments, so every later fragment can be joined
     * with a leading " and ".
     */
    public static final String NODE_VALID_QUALIFICATION = "class is not null ";
    public static final String NODE_CLASS_QUALIFICATION = "class = ? ";
    public static final String PROCESS_NAME_QUALIFICATION = "process_name = ? ";
    public static final String PROCESS_VERSION_QUALIFICATION = "process_version = ? ";
    public static final String JOB_SEQUENCE_QUALIFICATION = "job_sequence = ? ";
    public static final String NODE_SEQUENCE_QUALIFICATION = "node_enactment_sequence = ? ";

    public static final String TASK_ACTOR_QUALIFICATION = "actor = ? ";
    /**
     * Has no placeholder: FilteredTaskEnactments appends the State.IndexOf number directly, so
     * state filters add no bind parameters.
     */
    public static final String TASK_STATE_QUALIFICATION = "e_state = ";

    /**
     * Creates and saves a new Unassigned row first, so the assignment handler, future
     * configurations and audit all work on an enactment that already exists in the table.
     * _dynamicProxy and the job's memoised proxy are set only for this window, because setActorId
     * and the other members without a proxy argument read _dynamicProxy; finally clears both even
     * on failure. Checked failures from assignment, configuration and auditing go to
     * reportEnactmentInitialisationFailure, while SQL and persistence failures from save pass out
     * unchanged.
     */
    public InteractiveTaskEnactment(WorkStream ws, Task node, String eventClass, String actorId, IUFSServletContextProxy dynamicProxy)
            throws SQLException, PersistenceException, EnactmentInitialisationException {
        super(ws, node);
        _priority = node.getPriority();
        // Starting state; if the handler assigns an actor through setActorId or acceptActorId,
        // _state.assign() moves it on.
        _state = State.Unassigned;
        save(dynamicProxy);

        Job job = null;
        try {
            _dynamicProxy = dynamicProxy;
            job = ws.getJob();
            job.memoise(dynamicProxy);

            // assign task
            if (this.getActorId() == null) {

                // find the assignment handler
                AssignmentHandler assignmentHandler = dynamicProxy.getUfsProps().getAssignmentHandler();

                // assign task enactment
                assignmentHandler.assign(this, job, eventClass, actorId);
            }

            // apply any future configurations
            job.applyFutureConfiguration(this, eventClass, actorId, dynamicProxy);

            // audit node initialised
            Audit.NodeInitialised(this, eventClass, actorId, dynamicProxy);
            // Returning inside try still runs the finally block, so the proxies are cleared on
            // success too.
            return;
        } catch (ConcurrentUpdateException cue) {
            reportEnactmentInitialisationFailure(cue, dynamicProxy);
        } catch (ResourceManagementException rme) {
            reportEnactmentInitialisationFailure(rme, dynamicProxy);
        } catch (InvalidStateTransitionException isee) {
            reportEnactmentInitialisationFailure(isee, dynamicProxy);
        } catch (SetupPropertiesException spe) {
            reportEnactmentInitialisationFailure(spe, dynamicProxy);
        } catch (ProcessAttributeException pae) {
            reportEnactmentInitialisationFailure(pae, dynamicProxy);
        } catch (ProcessStructureException pse) {
            reportEnactmentInitialisationFailure(pse, dynamicProxy);
        } finally {
            // job stays null if ws.getJob() threw, hence the guard before clearing its memoised
            // proxy.
            if (job != null) {
                job.memoise(null);
            }
            _dynamicProxy = null;
        }
    }


    /**
     * Rebuilds an enactment from a row already read, with its key passed separately; reading the
     * row is left to the superclass constructor.
     */
    public InteractiveTaskEnactment(String processName, Integer processVersion, Integer jobSequence, Integer sequence, ResultSet rs, Connection dynamicConnection)
            throws PersistenceException, SQLException {
        super(processName, processVersion, jobSequence, sequence, rs, dynamicConnection);
    }


    /**
     * Records the work item first, then passes this enactment to the owning Job's doneIt, which
     * takes over from there; cancel and complete both end here after their new state is written.
     */
    public void doit(boolean stepMode, String eventClass, String actorId, IUFSServletContextProxy dynamicProxy)
            throws SQLException, PersistenceException, SetupPropertiesException,
            ProcessAttributeException, InvalidAssignmentException, InvalidStateTransitionException,
            ResourceManagementException, ProcessStructureException, EnactmentInitialisationException {
        // audit node done it
        WorkItem.DoneIt(this, dynamicProxy);

        // complete self on job
        _stream.getJob().doneIt(this, stepMode, eventClass, actorId, dynamicProxy);
    }


    /**
     * The lock is taken before the Task's cancellable flag is checked, so the check runs against
     * the locked entry. The state returned by _state.cancel() is written and audited before doit
     * hands control to the job. A SQLException from the write is rethrown as PersistenceException.
     */
    public void cancel(
            boolean stepMode,
            String eventClass,
            String actorId,
            IUFSServletContextProxy dynamicProxy
    ) throws InvalidStateTransitionException, PersistenceException, ConcurrentUpdateException, SetupPropertiesException, ProcessAttributeException, InvalidAssignmentException, ResourceManagementException, ProcessStructureException, EnactmentInitialisationException {
        try {
            // lock this entry
            PersistenceHelper ph = PersistenceHelper.Instance();
            ph.lock(
                    this,
                    dynamicProxy
            );
            Task t = (Task) _node;
            if (!t.isCancellable())
                throw new InvalidStateTransitionException("Cannot cancel non-cancellable interactive task");

            // audit cancel
            _state = _state.cancel();
            // The row is written before the audit and before doit, so the stored state already
            // reflects the cancel when the job is called.
            this.update(dynamicProxy);
            Audit.TaskCancelled(
                    this,
                    eventClass,
                    actorId,
                    dynamicProxy
            );

            // complete self on job
            doit(
                    stepMode,
                    eventClass,
                    actorId,
                    dynamicProxy
            );

        } catch (SQLException sqle) {
            throw new PersistenceException("Fatal JDBC error: ", sqle);
        }
    }

    /**
     * Accepts only a completion name that the bound activity version lists; the first exact,
     * case-sensitive match wins. Example: with completions "Approve" and "Reject", completionState
     * "approve" matches neither and throws InvalidCompletionException; a null completionState
     * never equals a candidate either. The actor check runs after the lock and rejects only when
     * an actor is assigned, the caller gave an id and the two differ, so a null caller id passes.
     */
    public void complete(
            String completionState,
            boolean stepMode,
            String eventClass,
            String actorId,
            IUFSServletContextProxy dynamicProxy
    ) throws InvalidCompletionException, InvalidStateTransitionException, PersistenceException, ConcurrentUpdateException, ProcessAttributeException, SetupPropertiesException, InvalidAssignmentException, ResourceManagementException, ProcessStructureException, EnactmentInitialisationException {
        try {
            // lock this entry
            PersistenceHelper ph = PersistenceHelper.Instance();
            ph.lock(
                    this,
                    dynamicProxy
            );

            // actor validation
            if (_actorId != null && actorId != null && !actorId.equals(_actorId)) {
                String message = MessageFormat.format("Error: task can not be completed by {0} because it is already assiged to {1}", actorId, _actorId);
                throw new ResourceManagementException(message);
            }

            // complete self on job
            Task t = (Task) _node;
            ActivityVersion av = t.getBoundActivityVersion(dynamicProxy);
            Iterator iter = av.completionsIterator();

            while (iter.hasNext()) {
                String candidateCompletionState = (String) iter.next();
                if (candidateCompletionState.equals(completionState)) {
                    // The transition, the stored completion name and the row write all happen
                    // before doit, so the completed state is already persisted when the job is
                    // called.
                    _state = _state.complete();
                    _completionState = candidateCompletionState;
                    this.update(dynamicProxy);
                    doit(
                            stepMode,
                            eventClass,
                            actorId,
                            dynamicProxy
                    );
                    // The completion audit and the $COMPLETION_STATE system value are recorded
                    // only after the job's doneIt has returned.
                    Audit.InteractiveTaskCompleted(
                            this,
                            candidateCompletionState,
                            eventClass,
                            actorId,
                            dynamicProxy
                    );

                    // make completion state available
                    _stream.getJob().setSystemValue(
                            SystemVariableType.$COMPLETION_STATE,
                            candidateCompletionState,
                            eventClass,
                            actorId,
                            dynamicProxy
                    );
                    return;
                }
            }

            // Reached when the completion list is empty or nothing matched; _state and the row are
            // unchanged at this point.
            throw new InvalidCompletionException("Invalid completion state: " + completionState);

        } catch (SQLException sqle) {
            throw new PersistenceException("Fatal JDBC error: ", sqle);
        }
    }


    /**
     * Unlike complete, the actor check runs before the lock, so a mismatched caller is refused
     * without locking. After the opened state is written and audited, returns an
     * ExecutionDescriptor built from this enactment and closureRef.
     */
    public ExecutionDescriptor open(
            String closureRef,
            String eventClass,
            String actorId,
            IUFSServletContextProxy dynamicProxy
    ) throws InvalidStateTransitionException, PersistenceException, ConcurrentUpdateException, SetupPropertiesException, ResourceManagementException {
        if (_actorId != null && actorId != null && !actorId.equals(_actorId)) {
            String message = MessageFormat.format("Error: task can not be opened by {0} because it is already assiged to {1}", actorId, _actorId);
            throw new ResourceManagementException(message);
        }

        // lock this entry
        PersistenceHelper ph = PersistenceHelper.Instance();
        ph.lock(
                this,
                dynamicProxy
        );

        // audit opened
        _state = _state.open();
        this.update(dynamicProxy);
        Audit.TaskOpened(
                this,
                eventClass,
                actorId,
                dynamicProxy
        );

        // return the execution descriptor
        return new ExecutionDescriptor(this, dynamicProxy, closureRef);
    }


    /**
     * Lock, transition, write, audit, the same order as unpause and waitt; an
     * InvalidStateTransitionException from _state.pause() leaves the row unwritten.
     */
    public void pause(
            String eventClass,
            String actorId,
            IUFSServletContextProxy dynamicProxy
    ) throws InvalidStateTransitionException, ConcurrentUpdateException, PersistenceException {
        // lock this entry
        PersistenceHelper ph = PersistenceHelper.Instance();
        ph.lock(
                this,
                dynamicProxy
        );

        // pause the action
        _state = _state.pause();
        ph.update(
                this,
                dynamicProxy
        );
        Audit.TaskPaused(
                this,
                eventClass,
                actorId,
                dynamicProxy
        );
    }


    /**
     * Changes only _state; _actorId keeps its value, unlike unsetActorId, which also clears the
     * actor.
     */
    public void unassign(
            String eventClass,
            String actorId,
            IUFSServletContextProxy dynamicProxy
    ) throws ConcurrentUpdateException, InvalidStateTransitionException, PersistenceException {
        // lock this entry
        PersistenceHelper ph = PersistenceHelper.Instance();
        ph.lock(
                this,
                dynamicProxy
        );

        // unassign the action
        _state = _state.unassign();
        ph.update(
                this,
                dynamicProxy
        );
        Audit.AssignableUnassigned(
                this,
                eventClass,
                actorId,
                dynamicProxy
        );
    }


    /**
     * Reverses pause with the same sequence; a refused transition leaves the row unwritten.
     */
    public void unpause(
            String eventClass,
            String actorId,
            IUFSServletContextProxy dynamicProxy
    ) throws InvalidStateTransitionException, ConcurrentUpdateException, PersistenceException {
        // lock this entry
        PersistenceHelper ph = PersistenceHelper.Instance();
        ph.lock(
                this,
                dynamicProxy
        );

        // unpause the action
        _state = _state.unpause();
        ph.update(
                this,
                dynamicProxy
        );
        Audit.TaskUnpaused(
                this,
                eventClass,
                actorId,
                dynamicProxy
        );
    }


    /**
     * Moves the task into waiting with the same lock, transition, write and audit order.
     */
    public void waitt(
            String eventClass,
            String actorId,
            IUFSServletContextProxy dynamicProxy
    ) throws InvalidStateTransitionException, ConcurrentUpdateException, PersistenceException {
        PersistenceHelper ph = PersistenceHelper.Instance();
        ph.lock(
                this,
                dynamicProxy
        );

        // put the action into waiting
        _state = _state.waitt();
        ph.update(
                this,
                dynamicProxy
        );
        Audit.TaskWaited(
                this,
                eventClass,
                actorId,
                dynamicProxy
        );
    }


    /**
     * Column list for the insert; it must stay in the order populateInsertStmt binds values.
     */
    public String getAttributeColumnNames() {
        return INTERACTIVE_TASK_ENACTMENT_ATTRIBUTES;
    }

    /**
     * The superclass binds its own columns and returns the next free parameter index; the five
     * task values follow in attribute-list order and the returned index is one past the last used.
     * Example: if the superclass fills parameters 1 to 14 and returns 15, priority goes to 15,
     * deadline 16, actor 17, pooled_actors 18, completion_state 19, and 20 is returned.
     */
    public int populateInsertStmt(PreparedStatement stmt) throws SQLException {
        int paramCount = super.populateInsertStmt(stmt);

        // priority
        stmt.setInt(paramCount++, _priority);

        // deadline
        if (_deadline == null) {
            stmt.setNull(paramCount++, Types.DATE);
        } else {
            // Converted to java.sql.Date from the deadline's millisecond value.
            stmt.setDate(paramCount++, new java.sql.Date(_deadline.getTime()));
        }

        // actor
        stmt.setString(paramCount++, _actorId);

        // pooledActorIds
        stmt.setString(paramCount++, Utility.BuildParameterString(_pooledActorIds.iterator()));

        // completion state
        stmt.setString(paramCount++, _completionState);

        return paramCount;
    }


    /**
     * Reads the task columns by name after the superclass has read its own; the deadline is reset
     * to null when the column was NULL.
     */
    public void populate(ResultSet rs) throws SQLException {
        super.populate(rs);

        // deadline
        _deadline = rs.getDate(COLUMN_NAME_DEADLINE);
        if (rs.wasNull()) _deadline = null;

        // priority
        _priority = rs.getInt(COLUMN_NAME_PRIORITY);

        // actorId
        _actorId = rs.getString("actor");

        // pooled actor Ids
        Utility.ExtractParametersFromResultSet(rs, "pooled_actors", _pooledActorIds);

        // completion State
        _completionState = rs.getString(COLUMN_NAME_COMPLETION_STATE);
    }

    public boolean isInteractive() {
        return true;
    }


    /**
     * The twenty-three placeholders are the nineteen column values followed by the four key
     * values.
     */
    public String getUpdateSQL() {
        return UPDATE_SQL;
    }


    /**
     * Builds a select of the six columns isModified compares, for the one row matching the
     * four-part key. chooseDbSpecificString picks one of four dialect strings by connection: three
     * dialects take a trailing " for update ", while the third takes an updlock table hint and no
     * suffix, each locking the row in its own syntax. The dialect order of both
     * chooseDbSpecificString calls must match.
     */
    public String getLockSQL(IUFSServletContextProxy dynamicConnection) throws SQLException {
        StringBuffer lockSQL = new StringBuffer();
        lockSQL.append(LOCK_SQL_SELECT);
        lockSQL.append(" from ");
        lockSQL.append(PersistenceHelper.Instance().chooseDbSpecificString(
                dynamicConnection,
                "workflow_nodeenactment",
                "workflow_nodeenactment",
                "workflow_nodeenactment with (updlock) ",
                "workflow_nodeenactment"
        ));
        lockSQL.append(" where ");
        lockSQL.append("process_name = ?  and process_version = ?  and job_sequence = ?  and node_enactment_sequence = ? ");
        lockSQL.append(PersistenceHelper.Instance().chooseDbSpecificString(
                dynamicConnection,
                " for update ",
                " for update ",
                "",
                " for update "
        ));

        return lockSQL.toString();
    }


    /**
     * Makes dynamicProxy visible to the overloads through _dynamicProxy and clears it to null
     * afterwards, even on failure; assignment is never forced from here.
     */
    public void setActorId(
            String actorId,
            String eventClass,
            String actingActorId,
            IUFSServletContextProxy dynamicProxy
    ) throws InvalidAssignmentException, PersistenceException, InvalidStateTransitionException, SetupPropertiesException, ConcurrentUpdateException, ResourceManagementException, SQLException, ProcessAttributeException, ProcessStructureException {
        _dynamicProxy = dynamicProxy;
        try {
            setActorId(actorId, false, eventClass, actingActorId);
        } finally {
            _dynamicProxy = null;
        }
    }

    /**
     * Forwards acceptAllAssignments as forceAssign and never restricts reassignment; the caller
     * must already have set _dynamicProxy.
     */
    public void setActorId(String actorId, boolean acceptAllAssignments, String eventClass, String actingActorId) throws ConcurrentUpdateException, PersistenceException, InvalidStateTransitionException, InvalidAssignmentException, SetupPropertiesException, ResourceManagementException, SQLException, ProcessAttributeException, ProcessStructureException {
        setActorId(actorId, acceptAllAssignments, false, eventClass, actingActorId);
    }

    /**
     * Loads associates and locks, then validates before changing anything: with
     * assignIfUnassignedOnly it refuses to replace a different existing actor, a null actorId is
     * accepted only in assignment mode NON_AUTHENTICATED_ID, and the assignment handler then
     * decides through isAssignableToActor with forceAssign. Example: with "a" assigned and
     * assignIfUnassignedOnly true, a call for "b" throws ResourceManagementException while a call
     * for "a" goes on. Only on acceptance are actor, state, the job's previous resource, the row
     * and the audit updated, in that order.
     */
    public void setActorId(String actorId, boolean forceAssign, boolean assignIfUnassignedOnly, String eventClass, String actingActorId)
            throws ConcurrentUpdateException, PersistenceException, InvalidStateTransitionException,
            InvalidAssignmentException, SetupPropertiesException, ResourceManagementException,
            SQLException, ProcessAttributeException, ProcessStructureException {
        // ensure all associates memoised
        loadAssociates(_dynamicProxy);

        // obtain a lock on this enactment
        PersistenceHelper ph = PersistenceHelper.Instance();
        ph.lock(
                this,
                _dynamicProxy
        );

        // check for already assigned
        if (assignIfUnassignedOnly && _actorId != null && !_actorId.equals(actorId)) {
            String message = MessageFormat.format("Error: task can not be reassigned by {0} because it is already assiged to {1}", actorId, _actorId);
            throw new ResourceManagementException(message);
        }

        AssignmentHandler assignmentHandler = _dynamicProxy.getUfsProps().getAssignmentHandler();

        // check that assignment OK; a null actor is only allowed in assignment mode 6
        if (actorId == null &&
                getAssignmentMode() != AssignmentMode.NON_AUTHENTICATED_ID) {
            throw new InvalidAssignmentException(
                    MessageFormat.format(
                            "Assignment of enactment for {0} {1} to actor {2} not acceptable.",
                            getTypeDisplayName(),
                            _node.getName(),
                            actorId
                    )
            );
        }

        if (assignmentHandler.isAssignableToActor(
                this,
                actorId,
                forceAssign
        )) {
            _actorId = actorId;
            _state = _state.assign();
            // Records the new actor on the job before the row is written.
            _stream.getJob().setPreviousResource(
                    _actorId,
                    _dynamicProxy
            );
            ph.update(
                    this,
                    _dynamicProxy
            );
            Audit.AssignableAssigned(
                    this,
                    actorId,
                    eventClass,
                    actingActorId,
                    _dynamicProxy
            );
        } else {
            // assignment is not OK
            throw new InvalidAssignmentException(
                    MessageFormat.format(
                            "Assignment of enactment for {0} {1} to actor {2} not acceptable.",
                            getTypeDisplayName(),
                            _node.getName(),
                            actorId
                    )
            );
        }
    }


    /**
     * Assigns without asking the assignment handler and without the null-actor check, so it
     * records whatever actorId it is given; otherwise it follows the same lock, assign,
     * previous-resource, write and audit order as setActorId. The caller must have set
     * _dynamicProxy. A SQLException from loading associates is rethrown as PersistenceException
     * carrying only its message.
     */
    public void acceptActorId(
            String actorId,
            String eventClass,
            String actingActorId
    ) throws PersistenceException, ConcurrentUpdateException, InvalidStateTransitionException {
        try {
            // make sure all resource associates are memoised
            loadAssociates(_dynamicProxy);
        } catch (SQLException sqle) {
            throw new PersistenceException(sqle.getMessage());
        }

        // obtain a lock on this enactment
        PersistenceHelper ph = PersistenceHelper.Instance();
        ph.lock(
                this,
                _dynamicProxy
        );

        _actorId = actorId;
        _state = _state.assign();
        _stream.getJob().setPreviousResource(_actorId, _dynamicProxy);
        ph.update(this, _dynamicProxy);
        Audit.AssignableAssigned(this, actorId, eventClass, actingActorId, _dynamicProxy);
    }

    /**
     * Clears the actor and moves the state through unassign under the lock; the proxy comes in as
     * an argument rather than from _dynamicProxy.
     */
    public void unsetActorId(
            String eventClass,
            String actingActorId,
            IUFSServletContextProxy dynamicProxy
    ) throws ConcurrentUpdateException, PersistenceException, InvalidStateTransitionException {
        // obtain a lock on this enactment
        PersistenceHelper ph = PersistenceHelper.Instance();
        ph.lock(
                this,
                dynamicProxy
        );

        // unassign
        _actorId = null;
        _state = _state.unassign();
        ph.update(
                this,
                dynamicProxy
        );
        Audit.AssignableUnassigned(
                this,
                eventClass,
                actingActorId,
                dynamicProxy
        );
    }

    /**
     * Compares a row read through the lock query with the in-memory fields and returns true at the
     * first difference, checking actor, pool, priority, state, deadline and completion state in
     * turn; false means the stored row still matches this object. Columns are read by name, so the
     * row must contain all six.
     */
    public boolean isModified(ResultSet rs) throws SQLException {
        // actorId
        String buffer = rs.getString("actor");
        if (rs.wasNull()) {
            if (_actorId != null) {
                return true;
            }
        } else {
            if (!buffer.equals(_actorId)) {
                return true;
            }
        }

        // pooledActors
        List pooledActorIdsLocal = new ArrayList();
        Utility.ExtractParametersFromResultSet(rs, "pooled_actors", pooledActorIdsLocal);
        // Pool equality ignores order: sizes must match and every stored id must be in memory.
        // Example: stored [x, y] against memory [y, x] counts as equal, and so does stored [x, x]
        // against memory [x, y].
        if (pooledActorIdsLocal.size() != _pooledActorIds.size()) {
            return true;
        }

        Iterator iter = pooledActorIdsLocal.iterator();
        while (iter.hasNext()) {
            String poolId = (String) iter.next();
            if (!_pooledActorIds.contains(poolId)) {
                return true;
            }
        }

        // priority
        int minutesPristinePriority = rs.getInt(COLUMN_NAME_PRIORITY);
        if (minutesPristinePriority != _priority) {
            return true;
        }

        // state
        int state = rs.getInt(COLUMN_NAME_STATE);
        // The stored e_state is the State.IndexOf number, so the current state is converted the
        // same way before comparing.
        if (state != State.IndexOf(_state)) {
            return true;
        }

        // deadline
        Date deadline = rs.getDate(COLUMN_NAME_DEADLINE);
        // Both null counts as equal; otherwise both must be present with the same millisecond
        // value.
        if (deadline == null ? _deadline != null : (_deadline == null || deadline.getTime() != _deadline.getTime())) {
            return true;
        }

        // Same null-aware comparison as the actor column above.
        buffer = rs.getString(COLUMN_NAME_COMPLETION_STATE);
        if (rs.wasNull()) {
            if (_completionState != null) {
                return true;
            }
        } else {
            if (!buffer.equals(_completionState)) {
                return true;
            }
        }

        return false;
    }

    public String getActorId() {
        return _actorId;
    }


    /**
     * Pools apply to every assignment mode except NAMED_RESOURCE_ID and PROCESS_ATTRIBUTE_ID; the
     * mode comes from the node definition, loaded on demand.
     */
    public boolean supportsActorPools() throws SQLException, PersistenceException {
        int assignmentMode = getAssignmentMode();
        return (assignmentMode != AssignmentMode.NAMED_RESOURCE_ID &&
                assignmentMode != AssignmentMode.PROCESS_ATTRIBUTE_ID);
    }


    /**
     * Returns the field list itself, not a copy, so later changes to the pool show through.
     */
    public Collection getPooledActorIds() {
        return _pooledActorIds;
    }


    /**
     * Replaces the pool's contents with actorIds under the lock, writes the row and audits the new
     * list; it reads _dynamicProxy, so a caller must have set it.
     */
    public void setPooledActors(
            List actorIds,
            String eventClass,
            String actorId
    ) throws ConcurrentUpdateException, PersistenceException {
        // lock self...
        PersistenceHelper ph = PersistenceHelper.Instance();
        ph.lock(this, _dynamicProxy);

        _pooledActorIds.clear();
        _pooledActorIds.addAll(actorIds);
        ph.update(this, _dynamicProxy);
        Audit.TaskSetPooledActors(this, actorIds, eventClass, actorId, _dynamicProxy);
    }


    /**
     * Sets _dynamicProxy for the private overload and resets it to null afterwards, even on
     * failure.
     */
    public void clearPooledActors(String eventClass, String actorId, IUFSServletContextProxy dynamicProxy)
            throws ConcurrentUpdateException, PersistenceException {
        _dynamicProxy = dynamicProxy;
        try {
            clearPooledActors(eventClass, actorId);
        } finally {
            _dynamicProxy = null;
        }
    }

    /**
     * Empties the pool under the lock, writes the row and audits; _actorId and _state are left
     * unchanged.
     */
    private void clearPooledActors(String eventClass, String actorId)
            throws ConcurrentUpdateException, PersistenceException {
        // lock self...
        PersistenceHelper ph = PersistenceHelper.Instance();
        ph.lock(this, _dynamicProxy);

        _pooledActorIds.clear();
        ph.update(this, _dynamicProxy);
        Audit.TaskClearPooledActors(this, eventClass, actorId, _dynamicProxy);
    }


    /**
     * Loads the node definition only when it is not loaded yet, then reads the expression through
     * AssignableDefinable.
     */
    public String getAssignmentExpression() throws PersistenceException, SQLException {
        if (_node == null) loadAssociates(_dynamicProxy);
        AssignableDefinable t = (AssignableDefinable) _node;
        return t.getAssignmentExpression();
    }


    /**
     * The assignable's name is the node's name.
     */
    public String getAssignableName(IUFSServletContextProxy dynamicProxy) throws PersistenceException, SQLException {
        return getNodeName(dynamicProxy);
    }


    /**
     * Same on-demand load as getAssignmentExpression; setActorId and supportsActorPools depend on
     * this mode.
     */
    public int getAssignmentMode() throws SQLException, PersistenceException {
        if (_node == null) loadAssociates(_dynamicProxy);
        AssignableDefinable ad = (AssignableDefinable) _node;
        return ad.getAssignmentMode();
    }

    public int getPriority() {
        return _priority;
    }

    /**
     * Unlike the setActorId and clearPooledActors wrappers, this saves the previous _dynamicProxy
     * and restores it afterwards, so calling it while the first constructor's window is open
     * leaves that proxy in place.
     */
    public void setPriority(
            int priority,
            String eventClass,
            String actorId,
            IUFSServletContextProxy dynamicProxy
    ) throws ConcurrentUpdateException, PersistenceException {
        IUFSServletContextProxy cdp = _dynamicProxy;
        _dynamicProxy = dynamicProxy;
        try {
            setPriority(priority, eventClass, actorId);
        } finally {
            _dynamicProxy = cdp;
        }
    }

    /**
     * Writes the new priority under the lock and audits it with the acting actor; no state
     * transition is involved and no range is checked.
     */
    public void setPriority(int priority, String eventClass, String actingActorId)
            throws ConcurrentUpdateException, PersistenceException {
        // obtain a lock on this enactment
        PersistenceHelper ph = PersistenceHelper.Instance();
        ph.lock(
                this,
                _dynamicProxy
        );
        _priority = priority;
        ph.update(
                this,
                _dynamicProxy
        );
        Audit.TaskPrioritySet(
                this,
                priority,
                eventClass,
                actingActorId,
                _dynamicProxy
        );
    }


    /**
     * Builds the full descriptor, which is given the proxy.
     */
    public NodeEnactmentDescriptorImpl getEnactmentDescriptor(IUFSServletContextProxy dynamicProxy, String closureRef)
            throws SQLException, PersistenceException, SetupPropertiesException, ResourceManagementException {
        return new InteractiveTaskEnactmentDescriptorImpl(this, dynamicProxy, closureRef);
    }

    /**
     * Builds a descriptor straight from the in-memory fields, with no database access in this
     * method; _node must already be loaded because its name and assignment mode are read directly.
     */
    public NodeEnactmentDescriptorImpl getOptimisedEnactmentDescriptor(String closureRef) {
        return new InteractiveTaskEnactmentDescriptorImpl(
                _processName,
                _processVersion,
                _jobSequence,
                _sequence,
                _node.getName(),
                _state,
                _priority,
                closureRef,
                ((AssignableDefinable) _node).getAssignmentMode(),
                getCreationTime(),
                getModifiedTime(),
                _actorId,
                _pooledActorIds,
                _subJobProcessName,
                _subJobProcessVersion,
                _subJobSequence
        );
    }


    /**
     * Identifier tagged "TASK" together with the four-part key.
     */
    public String getDescriptorIdentifier() {
        return NodeEnactmentDescriptorImpl.BuildDescriptorString(
                "TASK",
                _processName,
                _processVersion,
                _jobSequence,
                _sequence);
    }

    /**
     * Lists every enactment of the submitted job whose class column names this class, in any
     * state. Each row supplies only its key; the enactment itself comes from
     * NodeEnactment.GetNodeEnactmentInstance. Resources are closed in finally, and a failure while
     * closing surfaces as WorkflowRuntimeException.
     */
    public static List ExtantEnactments(Job submittedJob, IUFSServletContextProxy dynamicProxy)
            throws SQLException, PersistenceException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        List result = new ArrayList();

        try {
            con = PersistenceHelper.Instance().getConnection(dynamicProxy);
            stmt = con.prepareStatement(ALL_TASKS_QUERY);
            stmt.setString(1, submittedJob.getProcessName());
            stmt.setInt(2, submittedJob.getProcessVersion());
            stmt.setInt(3, submittedJob.getSequence());
            rs = stmt.executeQuery();
            while (rs.next()) {
                String processName = rs.getString("process_name");
                int processVersion = rs.getInt("process_version");
                int jobSequence = rs.getInt("job_sequence");
                int sequence = rs.getInt("node_enactment_sequence");
                NodeEnactment ne = NodeEnactment.GetNodeEnactmentInstance(processName, processVersion, jobSequence, sequence, dynamicProxy);
                result.add(ne);
            }
            return result;
        } finally {
            try {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
                if (con != null) con.close();
            } catch (SQLException sqle) {
                throw new WorkflowRuntimeException("Fatal JDBC error: ", sqle);
            }
        }
    }

    /**
     * Builds the query from optional filters, then binds parameters in the same order the
     * fragments were appended, so a new filter must go at the same position in both halves. A null
     * nodeClass, processName, job, task or actorId drops that filter; with no state flag set, no
     * state condition is added and every state matches. Example: job given, actorId "u",
     * includeActive and includePaused yields process_name, process_version, job_sequence and actor
     * placeholders bound as 1 to 4, plus "( e_state = Active index or e_state = Paused index )".
     */
    public static List FilteredTaskEnactments(
            String nodeClass,
            NodeEnactmentDescriptorImpl task,
            WorkflowManagement.JobDescriptor job,
            String processName,
            String actorId,
            boolean includeUnassigned,
            boolean includeWaiting,
            boolean includeActive,
            boolean includePaused,
            boolean includeCompleted,
            boolean includeCancelled,
            boolean includeFailed,
            boolean includeSkipped,
            boolean includeInStepMode,
            IUFSServletContextProxy dynamicProxy
    ) throws SQLException, PersistenceException {
        List result = new ArrayList();

        StringBuffer allTasksQuery = new StringBuffer("select * from workflow_nodeenactment");
        allTasksQuery.append(" where ");
        allTasksQuery.append(NODE_VALID_QUALIFICATION);
        if (nodeClass != null) {
            allTasksQuery.append(" and ");
            allTasksQuery.append(NODE_CLASS_QUALIFICATION);
        }
        // A job or task also implies a process name, so this condition is added whenever any of
        // the three is given.
        if (processName != null || job != null || task != null) {
            allTasksQuery.append(" and ");
            allTasksQuery.append(PROCESS_NAME_QUALIFICATION);
        }
        if (job != null || task != null) {
            allTasksQuery.append(" and ");
            allTasksQuery.append(PROCESS_VERSION_QUALIFICATION);
            allTasksQuery.append(" and ");
            allTasksQuery.append(JOB_SEQUENCE_QUALIFICATION);
        }
        if (task != null) {
            allTasksQuery.append(" and ");
            allTasksQuery.append(NODE_SEQUENCE_QUALIFICATION);
        }
        if (actorId != null) {
            allTasksQuery.append(" and ");
            allTasksQuery.append(TASK_ACTOR_QUALIFICATION);
        }
        // The chosen states are ORed inside one parenthesised group so they combine with the AND
        // filters as a single condition.
        if (includeUnassigned ||
                includeWaiting ||
                includeActive ||
                includePaused ||
                includeCompleted ||
                includeCancelled ||
                includeFailed ||
                includeSkipped) {
            allTasksQuery.append(" and  ( ");
            // Tracks whether " or " is needed before the next state; the skipped state comes last,
            // so it only reads the flag.
            boolean firstStateAdded = false;
            if (includeUnassigned) {
                allTasksQuery.append(TASK_STATE_QUALIFICATION + State.IndexOf(State.Unassigned));
                firstStateAdded = true;
            }
            if (includeWaiting) {
                if (firstStateAdded) {
                    allTasksQuery.append(" or ");
                } else firstStateAdded = true;
                allTasksQuery.append(TASK_STATE_QUALIFICATION + State.IndexOf(State.Waiting));
            }
            if (includeActive) {
                if (firstStateAdded) {
                    allTasksQuery.append(" or ");
                } else firstStateAdded = true;
                allTasksQuery.append(TASK_STATE_QUALIFICATION + State.IndexOf(State.Active));
            }
            if (includePaused) {
                if (firstStateAdded) {
                    allTasksQuery.append(" or ");
                } else firstStateAdded = true;
                allTasksQuery.append(TASK_STATE_QUALIFICATION + State.IndexOf(State.Paused));
            }
            if (includeCompleted) {
                if (firstStateAdded) {
                    allTasksQuery.append(" or ");
                } else firstStateAdded = true;
                allTasksQuery.append(TASK_STATE_QUALIFICATION + State.IndexOf(State.Completed));
            }
            if (includeCancelled) {
                if (firstStateAdded) {
                    allTasksQuery.append(" or ");
                } else firstStateAdded = true;
                allTasksQuery.append(TASK_STATE_QUALIFICATION + State.IndexOf(State.Cancelled));
            }
            if (includeFailed) {
                if (firstStateAdded) {
                    allTasksQuery.append(" or ");
                } else firstStateAdded = true;
                allTasksQuery.append(TASK_STATE_QUALIFICATION + State.IndexOf(State.Failed));
            }
            if (includeSkipped) {
                if (firstStateAdded) {
                    allTasksQuery.append(" or ");
                }
                allTasksQuery.append(TASK_STATE_QUALIFICATION + State.IndexOf(State.Skipped));
            }
            allTasksQuery.append(" ) ");
        }

        Connection con = null;
        PreparedStatement finder = null;
        ResultSet rs = null;
        int pos;
        try {
            con = PersistenceHelper.Instance().getConnection(dynamicProxy);
            finder = con.prepareStatement(allTasksQuery.toString());
            pos = 1;

            if (nodeClass != null) {
                finder.setString(pos++, nodeClass);
            }

            if (processName != null || job != null || task != null) {
                // The name comes from the job first, then the task, then processName, so an
                // explicit processName is ignored when a job or task is given.
                String procName =
                        job != null ? job.getProcessName() : task != null ? task.getProcessName() : processName;
                finder.setString(pos++, procName);
            }

            if (job != null || task != null) {
                // task is non-null here whenever job is null, because this branch requires one of
                // them.
                int procVersion =
                        job != null ? job.getProcessVersion() : task.getProcessVersion();
                int jobSequence =
                        job != null ? job.getSequence() : task.getJobSequence();
                finder.setInt(pos++, procVersion);
                finder.setInt(pos++, jobSequence);
            }

            if (task != null) {
                finder.setInt(pos++, task.getNodeEnactmentSequence());
            }

            if (actorId != null) {
                finder.setString(pos++, actorId);
            }

            rs = finder.executeQuery();
            while (rs.next()) {
                // get the key fields
                String processName2 = rs.getString("process_name");
                int processVersion = rs.getInt("process_version");
                int jobSequence = rs.getInt("job_sequence");
                int nodeSequence = rs.getInt("node_enactment_sequence");

                // obtain the actual enactment
                NodeEnactment taskEnactment =
                        NodeEnactment.GetNodeEnactmentInstance(processName2, processVersion, jobSequence, nodeSequence, dynamicProxy);

                // finally check if we want its step mode too
                if (includeInStepMode || !taskEnactment.getJob().isStepMode()) {
                    result.add(taskEnactment);
                }
            }
            return result;
        } finally {
            if (rs != null) rs.close();
            if (finder != null) finder.close();
            if (con != null) con.close();
        }
    }

    public String getCompletionState() {
        return _completionState;
    }


    /**
     * Sets the field only; nothing is locked, written or audited here.
     */
    public void setCompletionState(String stringValue) {
        _completionState = stringValue;
    }


    /**
     * Maps the task output parameter to a process attribute through the Task definition; the audit
     * entry is written before the job's attribute is set. An unknown or unmapped parameter throws
     * ProcessAttributeException with nothing recorded.
     */
    public void setOutputParameter(String taskParameterName, Object value, String eventClass, String actingActorId, IUFSServletContextProxy dynamicProxy)
            throws ProcessAttributeException, PersistenceException {
        Task task = (Task) getNode();
        // map output parameter to process attribute
        String processAttributeName = task.getProcessAttrForOutParam(taskParameterName);
        if (processAttributeName != null) {
            Audit.SettingTaskOutParamValue(this, processAttributeName, value, eventClass, actingActorId, dynamicProxy);
            _stream.getJob().setProcessAttributeValue(processAttributeName, value, eventClass, actingActorId, dynamicProxy);
        } else {
            throw new ProcessAttributeException("Task output parameter either not found or not mapped: " + taskParameterName);
        }
    }


    /**
     * Calls loadAssociates every time before reading, unlike getAssignmentMode, which loads only
     * when _node is null.
     */
    public String getSecurityExpression() throws SQLException, PersistenceException {
        loadAssociates(_dynamicProxy);
        Task t = (Task) _node;
        return t.getSecurityExpression();
    }


    /**
     * Reads _node directly without loading, so the node must already be present.
     */
    public String getLocalSecurityExpression() {
        return ((Task) _node).getLocalSecurityExpression();
    }


}
