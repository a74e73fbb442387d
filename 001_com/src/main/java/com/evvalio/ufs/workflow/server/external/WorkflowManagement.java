package com.evvalio.ufs.workflow.server.external;

import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;
import com.evvalio.ufs.workflow.server.enactment.ExecutionDescriptor;
import com.evvalio.ufs.workflow.server.enactment.state.State;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * WorkflowManagement is used by workflow operators, users with power to control over Workflow and running processes. This interface provides a set of methods to manage process definitions and processes running in the engine.  
 */
public interface WorkflowManagement {
    /**
     * Common view of one node enactment. reexecute, forceCompletion and stateOf accept it. It is
     * the only nested type with a setter (setFailureCause), so instances are not read-only from
     * the caller's side.
     */
    interface FallibleEnactmentDescriptor {
        String getIdentifier();

        /**
         * Declares no checked exceptions. stateOf takes a userId and can throw persistence,
         * concurrency and security exceptions.
         */
        State getState();

        String getProcessName();

        /**
         * An int, while open, getProcessInParameters and the process lifecycle methods take
         * version as a String. The value must be converted before passing it on, e.g.
         * String.valueOf(3) gives "3".
         */
        int getProcessVersion();

        /**
         * Primitive int, so it can never be null.
         */
        int getJobSequence();

        int getNodeEnactmentSequence();

        String getNodeName();

        /**
         * Primitive int, so an enactment with no sub-job still has to report some number. This
         * interface does not name that number.
         */
        int getSubJobSequence();

        /**
         * Paired with the sub-job sequence and version. Read the three together.
         */
        String getSubJobProcessName();

        /**
         * Primitive int like getSubJobSequence, with the same lack of a null value.
         */
        int getSubJobProcessVersion();

        /**
         * TaskEnactmentDescriptor redeclares this exact signature, so one implementation serves
         * both types.
         */
        String getDescription();

        /**
         * Returns Exception rather than Throwable, so an Error cannot be held here.
         */
        Exception getFailureCause();

        /**
         * Takes Exception to match the getter. It is the only mutator declared on any of the
         * descriptor types.
         */
        void setFailureCause(Exception failureCause);

    }

    /**
     * Decision and pause descriptors each declare getScriptText on their own, with no shared
     * supertype for it. Code reading script text from both must test for each type.
     */
    interface DecisionEnactmentDescriptor extends FallibleEnactmentDescriptor {
        String getScriptText();
    }

    /**
     * Besides script text, a pause descriptor carries an event id. No other descriptor type
     * declares one.
     */
    interface PauseEnactmentDescriptor extends FallibleEnactmentDescriptor {
        String getScriptText();

        /**
         * String id of the event the pause is tied to. Its format is not fixed by this interface.
         */
        String getEventId();
    }

    /**
     * Common supertype of the system and interactive task descriptors. It adds no methods of its
     * own.
     */
    interface TaskEnactmentDescriptor extends FallibleEnactmentDescriptor {
        /**
         * Identical to the inherited getDescription. Redeclaring it adds no separate method to
         * implement.
         */
        String getDescription();
    }

    /**
     * Refers to related enactments by String id (contingent and escalated) rather than by
     * descriptor. Resolving them needs the id-keyed operations.
     */
    interface EscalatorEnactmentDescriptor extends FallibleEnactmentDescriptor {
        /**
         * java.util.Date is mutable and this signature says nothing about copying. Treat the
         * result as read-only.
         */
        Date getDueDate();

        String getEscalatedTaskName();

        String getContingentNodeName();

        String getContingentEnactmentId();

        String getEscalatedEnactmentId();

        /**
         * Same mutability caveat as getDueDate.
         */
        Date getCreationDate();

        /**
         * Named getActor here, but getActorId on the interactive descriptor. Both return String.
         */
        String getActor();

    }

    /**
     * Task descriptor that adds only an activity id.
     */
    interface SystemTaskEnactmentDescriptor extends TaskEnactmentDescriptor {
        String getActivityId();
    }

    /**
     * The type most task operations take: assign, openTask, pause, cancel, complete and the rest.
     * Each of those also has an overload taking a String task id in its place.
     */
    interface InteractiveTaskEnactmentDescriptor extends TaskEnactmentDescriptor {

        /**
         * Same signature as the inherited getIdentifier. It resolves to one method in an
         * implementation.
         */
        String getIdentifier();

        /**
         * Link from the task to its job. The JobDescriptor it returns is the type getTasks,
         * cancelJob and post accept.
         */
        JobDescriptor getJobDescriptor();

        /**
         * Date is mutable. Do not modify the returned instance.
         */
        Date getCreationDate();

        Date getModificationDate();

        /**
         * Same int type that setPriority accepts. No range is declared by this interface.
         */
        int getPriority();

        String getActorId();

        /**
         * Raw Collection, so each element must be cast. The element type is not enforced at
         * compile time.
         */
        Collection getPooledActorIds();

        /**
         * Plain int. The meaning of each value is not fixed by this interface.
         */
        int getAssignmentMode();
    }

    /**
     * Job-level view. It does not extend FallibleEnactmentDescriptor, so it cannot be passed to
     * reexecute, forceCompletion or stateOf.
     */
    interface JobDescriptor {
        String getProcessName();

        int getProcessVersion();

        String getParentProcessName();

        /**
         * Primitive int, so a job with no parent still reports some number.
         */
        int getParentProcessVersion();

        int getSequence();

        /**
         * Primitive int, with the same lack of a null value as getParentProcessVersion.
         */
        int getParentJobSequence();

        String getIdentifier();

        /**
         * Date is mutable. Do not modify the returned instance.
         */
        Date getCreationDate();

        Date getModificationDate();

        /**
         * Owner and opener are separate fields. setJobOwner and unsetJobOwner take only an owner
         * id.
         */
        String getOwner();

        String getOpener();

        String getDescription();

        /**
         * Primitive boolean, so there are exactly two states here.
         */
        boolean isCompleted();

    }

    /**
     * Factory method for <code>InteractiveTaskEnactmentDescriptor</code>s.
     *
     * @param actorId   the performer of the query with the specified terms
     * @param pooled    indicates whether the actor is to be filtered by name (value of false) or
     *                  thru membership in a pool
     * @param processId the final element of the qualified name of a process definition; may be
     *                  <code>null</code>
     * @param userName  the name of a user; processes with a matching named attribute will be
     *                  returned; may be <code>null</code>
     * @return a {@link java.util.List List} of <code>InteractiveTaskEnactmentDescriptor</code>s;
     *         will not be <code>null</code>, but may have many or no elements; the collection itself is non-persistent,
     *         but is managed by the Workflow Engine
     * @throws PersistenceException          if the engine fails to access a resource necessary to service the query
     * @throws WorkflowManagementException   if the engine is unable to service to the request for any reason
     */
    List getTasksForActor(String actorId, boolean pooled, String processId, String userName)
            throws
            WorkflowManagementException,
            PersistenceException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Factory method for obtaining a collection of <code>InteractiveTaskEnactmentDescriptor</code>s
     * for the given actor.
     *
     * @param actorId   the performer of the query with the specified terms
     * @param processId the final element of the qualified name of a process definition; may be
     *                  <code>null</code>
     * @param userName  the name of a system/local user; processes with a matching named
     *                  attribute will be returned; may be <code>null</code>
     * @return a {@link java.util.List List} of <code>InteractiveTaskEnactmentDescriptor</code>s;
     *         will not be <code>null</code>, but may have many or no elements; the collection itself is non-persistent,
     *         but is managed by the Workflow Engine
     * @throws PersistenceException          if the engine fails to access a resource necessary to service the query
     * @throws WorkflowManagementException   if the engine is unable to service to the request for any reason
     */
    List getTasksForActor(String actorId, String processId, String userName)
            throws
            WorkflowManagementException,
            PersistenceException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Get a list of failed execution descriptors for particular job.
     *
     * @param processId the final element of the qualified name of a process definition; may be
     *                  <code>null</code>
     * @param jobId     the engine supplied identifier (GUID) for the job in question
     * @return a {@link java.util.List List} of <code>FallibleEnactmentDescriptor</code>s; will not
     *         be <code>null</code>, but may have many or no elements; the collection itself is non-persistent,
     *         but is managed by the Workflow Engine
     * @throws PersistenceException          if the engine fails to access a resource necessary to service the query
     * @throws WorkflowManagementException   if the engine is unable to service to the request for any reason
     */
    List getFailedNodes(String processId, String jobId)
            throws
            WorkflowManagementException,
            PersistenceException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Execute a failed node that is represented by <code>enactmentDescriptor</code>
     *
     * @param enactmentDescriptor  FallibleEnactmentDescriptor indicating failed node
     * @param actorId              the party responsible for the reexecution of the task
     * @param userId               the name of the system user account from which actor acts
     * @throws com.evvalio.ufs.utility.PersistenceException          if the engine fails to access a resource necessary to carry out the reexecution
     * @throws WorkflowManagementException   if the engine is unable to service to the request for any reason
     */
    void reexecute(FallibleEnactmentDescriptor enactmentDescriptor, String actorId, String userId)
            throws
            PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Execute a failed node that is represented by enactment identifier <code>enactmentId</code>
     *
     * @param enactmentId the engine supplied identifier for the enactment in question
     * @param actorId     the party responsible for the reexecution of the task
     * @param userId      the name of the system user account from which actor acts
     * @throws PersistenceException          if the engine fails to access a resource necessary to carry out the reexecution
     * @throws WorkflowManagementException   if the engine is unable to service to the request for any reason
     */
    void reexecute(String enactmentId, String actorId, String userId)
            throws
            PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Force completion of a failed node that is represented by FallibleEnactmentDescriptor <code>enactmentDescriptor</code>
     *
     * @param enactmentDescriptor  FallibleEnactmentDescriptor indicating failed node
     * @param actorId              the party responsible for the reexecution of the task
     * @param userId               the name of the system user account from which actor acts
     * @throws com.evvalio.ufs.utility.PersistenceException          if the engine fails to access a resource necessary to carry out the reexecution
     * @throws WorkflowManagementException   if the engine is unable to service to the request for any reason
     */
    void forceCompletion(FallibleEnactmentDescriptor enactmentDescriptor, String actorId, String userId)
            throws
            PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Force completion of a failed node that is represented by enactment identifier <code>enactmentId</code>
     *
     * @param enactmentId the enactment identifier
     * @param actorId     the party responsible for the reexecution of the task
     * @param userId      the name of the system user account from which actor acts
     * @throws PersistenceException          if the engine fails to access a resource necessary to carry out the reexecution
     * @throws WorkflowManagementException   if the engine is unable to service to the request for any reason
     */
    void forceCompletion(String enactmentId, String actorId, String userId)
            throws
            PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Factory method for obtaining a collection of <code>InteractiveTaskEnactmentDescriptor</code>s
     * for the given role.
     *
     * @param roleName  the performer of the query with the specified terms
     * @param pooled    indicates whether tasks are to be found thru membership in a pool
     * @param processId the final element of the qualified name of a process definition; may be
     *                  <code>null</code>
     * @param userName  the name of a system/local user; processes with a matching named
     *                  attribute will be returned; may be <code>null</code>
     * @return a {@link java.util.List List} of <code>InteractiveTaskEnactmentDescriptor</code>s;
     *         will not be <code>null</code>, but may have many or no elements; the collection itself is non-persistent,
     *         but is managed by the Workflow Engine
     * @throws PersistenceException          if the engine fails to access a resource necessary to service the query
     * @throws WorkflowManagementException   if the engine is unable to service to the request for any reason
     */
    List getTasksForRole(String roleName, boolean pooled, String processId, String userName)
            throws
            WorkflowManagementException,
            PersistenceException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Filter tasks based on given criteria
     *
     * @param actorId            actor performing search
     * @param processId          the final element of the qualified name of a process definition; may be
     *                           <code>null</code>
     * @param userName           the name of a system/local user; processes with a matching named
     *                           attribute will be returned; may be <code>null</code>
     * @param taskNameFilter     task name value to filter on, SQL % wildcards may be present
     * @param stateFilter        state value to filter on
     * @param taskPool           pool name for which tasks are looked for
     * @param doInit             include tasks in state Init
     * @param doEnd              include tasks in state End
     * @param doOpen             include tasks in state Open
     * @param doOpenNotRunning   include tasks in OpenNotRunning state
     * @param doOpenExecuting    include tasks in OpenExecuting state
     * @param doOpenRunning      include tasks in OpenRunning state
     * @param doOpenWaiting      include tasks in OpenWaiting state
     * @param doAbortedNonFailed include tasks in AbortedNonFailed state
     * @param doAbortedFailed    include tasks in AbortedFailed state
     * @param identifierFilter   Identifier value to filter on, SQL % wildcards may be present
     * @param ownerIdFilter      Owner Id value to filter on, SQL % wildcards may be present
     * @return list of <code>InteractiveTaskEnactmentDescriptor</code> records for tasks filtered by criteria
     * @throws PersistenceException
     * @throws WorkflowManagementException
     */
    List getFilteredTasks(String actorId, String processId, String userName, String taskNameFilter, String stateFilter, String taskPool, boolean doInit, boolean doEnd, String java, boolean doOpen, boolean doOpenNotRunning, boolean doOpenExecuting, boolean doOpenRunning, boolean doOpenWaiting, boolean doAbortedNonFailed, boolean doAbortedFailed, boolean doAbortedOther, String identifierFilter, String ownerIdFilter) throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException;

    /**
     * @param processNameFilter
     * @param processVersionFilter
     * @param identifierFilter
     * @param nodeNameFilter
     * @param actorIdFilter
     * @param ownerIdFilter
     * @param fromDate
     * @param toDate
     * @param maxRecords
     * @return audit records for filter criteria
     */
    List getFilteredAuditRecords(String processNameFilter, String processVersionFilter, String identifierFilter, Integer identifierTypeFilter, String nodeNameFilter, String actorIdFilter, String ownerIdFilter, Date fromDate, Date toDate, int maxRecords, String propertyName, String threeOp) throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException;

    /**
     * Attempt to assign <code>ted</code> to a given actor.
     *
     * @param ted          the task to assign
     * @param actorId      the party to be assigned the task
     * @param attemptPool  whether assignment thru a pool is to be attempted
     * @param userId       the name of the system user account from which actor acts
     * @param comment      placed into "attachment comment label"  of the audit record
     * @throws com.evvalio.ufs.utility.PersistenceException          if assignment has not succeeded and conflict resolution is not possible (<i>e.g.</i> DB unreachable)
     * @throws com.evvalio.ufs.utility.ConcurrentUpdateException     if assignment fails because of simultaneous access and subsequent assignment
     * @throws WorkflowManagementException  if the engine is unable to find the task to assign
     */
    void assign(InteractiveTaskEnactmentDescriptor ted, String actorId, boolean attemptPool, String userId, String comment)
            throws PersistenceException,
            ConcurrentUpdateException,
            WorkflowManagementException,
            WorkflowSecurityException;

    /**
     * Id-keyed twin of the assign above, with the same arguments after the first. Like every
     * operation here it declares four checked exceptions, so callers must handle
     * ConcurrentUpdateException and WorkflowSecurityException too. actorId and userId are both
     * String and can be swapped unnoticed.
     */
    void assign(String tedId, String actorId, boolean attemptPool, String userId, String comment)
            throws PersistenceException,
            ConcurrentUpdateException,
            WorkflowManagementException,
            WorkflowSecurityException;

    /**
     * Assign <code>ted</code> to a given actor.
     *
     * @param ted      the task to assign
     * @param actorId  the party to be assigned the task
     * @param userId   the name of the system user account from which actor acts
     * @param comment  placed into "attachment comment label"  of the audit record
     * @throws com.evvalio.ufs.utility.PersistenceException          if assignment has not succeeded and conflict resolution is not possible (<i>e.g.</i> LDAP unreachable)
     * @throws com.evvalio.ufs.utility.ConcurrentUpdateException     if assignment fails because of simultaneous access and subsequent assignment
     * @throws WorkflowManagementException  if the engine is unable to find the task to assign
     */
    void forceAssign(InteractiveTaskEnactmentDescriptor ted, String actorId, String userId, String comment)
            throws PersistenceException,
            ConcurrentUpdateException,
            WorkflowManagementException,
            WorkflowSecurityException;

    /**
     * Id-keyed twin of forceAssign. Unlike assign, neither form takes an attemptPool flag.
     */
    void forceAssign(String tedId, String actorId, String userId, String comment)
            throws PersistenceException,
            ConcurrentUpdateException,
            WorkflowManagementException,
            WorkflowSecurityException;

    /**
     * Assign <code>ted</code> to a given actor (if not already assigned) and return an 
     * <code>ExecutionDescriptor</code> able to complete or fail the task.
     *
     * @param ted      the task to assign
     * @param actorId  the party to be assigned the task
     * @param userId   the name of the system user account from which actor acts
     * @param comment  placed into "attachment comment label"  of the audit record
     * @throws com.evvalio.ufs.utility.PersistenceException          if assignment has not succeeded and conflict resolution is not possible (<i>e.g.</i> LDAP or database unreachable)
     * @throws com.evvalio.ufs.utility.ConcurrentUpdateException     if assignment fails because of simultaneous access and subsequent assignment
     * @throws WorkflowManagementException  if the engine is unable to find the task to assign
     */
    ExecutionDescriptor openTask(InteractiveTaskEnactmentDescriptor ted, String actorId, String userId, String comment)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Id-keyed twin of openTask. It returns an ExecutionDescriptor as well.
     */
    ExecutionDescriptor openTask(String tedId, String actorId, String userId, String comment)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Return an <code>ExecutionDescriptor</code> able to complete or fail <code>ted</code>.
     *
     * @param ted      the task to assign
     * @param actorId  the party to be assigned the task
     * @param userId   the name of the system user account from which actor acts
     * @throws com.evvalio.ufs.utility.PersistenceException          if assignment has not succeeded and conflict resolution is not possible (<i>e.g.</i> LDAP or database unreachable)
     * @throws com.evvalio.ufs.utility.ConcurrentUpdateException     if assignment fails because of simultaneous access and subsequent assignment
     * @throws WorkflowManagementException  if the engine is unable to find the task to assign
     */
    ExecutionDescriptor descriptorFor(InteractiveTaskEnactmentDescriptor ted, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Id-keyed twin of descriptorFor. Unlike openTask, neither form takes an audit comment.
     */
    ExecutionDescriptor descriptorFor(String tedId, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Unassign <code>ted</code> previously assigned to <code>actorId</code>.
     *
     * @param ted      the task to unassign (if possible)
     * @param actorId  the party to which the task was assigned
     * @param userId   the name of the system user account from which actor is/was acting
     * @throws com.evvalio.ufs.utility.PersistenceException          if unassignment has not succeeded and conflict resolution is not possible (<i>e.g.</i> LDAP unreachable)
     * @throws com.evvalio.ufs.utility.ConcurrentUpdateException     if unassignment fails because of simultaneous access from unassignment
     * @throws WorkflowManagementException  if the engine is unable to find the task to assign
     */
    void unassign(InteractiveTaskEnactmentDescriptor ted, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Id-keyed twin of unassign, with the same arguments after the first.
     */
    void unassign(String tedId, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Sets <code>state</code> to be the value <code>state.Task.Interactive.OpenWaiting</code> for <code>ted</code>
     *
     * @param ted      the task to assign
     * @param actorId  the party to be assigned the task
     * @param userId   the name of the system user account from which actor acts
     * @throws PersistenceException          if the task's status cannot be changed, but it is still at large
     * @throws WorkflowManagementException  if the engine is unable to find the task to assign
     */
    void setWaiting(InteractiveTaskEnactmentDescriptor ted, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Id-keyed twin of setWaiting, with the same arguments after the first.
     */
    void setWaiting(String tedId, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Try to pause <code>ted</code>.  It may be already running (in which case pause attempts will fail) or assigned to
     * <code>actorId</code> (in which case pause attempts will succeed).
     * <p>
     * If <code>actorId</code> is not the current assignee then {@link #assign assign} will be invoked<p>
     *
     * @param ted
     * @param actorId
     * @param userId
     * @throws com.evvalio.ufs.utility.PersistenceException          if the task's status cannot be changed, but it is still at large
     * @throws com.evvalio.ufs.utility.ConcurrentUpdateException     if assignment succeeds, but pause fails because of simultaneous access from another actor
     * @throws WorkflowManagementException  if the engine is unable to find the task to assign
     */
    void pause(InteractiveTaskEnactmentDescriptor ted, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Id-keyed twin of pause, with the same arguments after the first.
     */
    void pause(String tedId, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Unpause <code>ted</code>.  It must be in state <code>state.Task.Interactive.OpenWaiting</code>.  If
     * <code>actorId</code> is not the current assignee then {@link #assign assign} will be invoked (can only succeed
     * if the assignment mode is pooled)<p>
     *
     * @param ted
     * @param actorId
     * @param userId
     * @throws com.evvalio.ufs.utility.PersistenceException          if the task's status cannot be changed, but it is still at large
     * @throws com.evvalio.ufs.utility.ConcurrentUpdateException     if assignment succeeds, but pause fails because of simultaneous access from another actor
     * @throws WorkflowManagementException  if the engine is unable to find the task to assign
     */
    void unpause(InteractiveTaskEnactmentDescriptor ted, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Id-keyed twin of unpause, with the same arguments after the first.
     */
    void unpause(String tedId, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Try to cancel <code>ted</code>.  The task must be assigned before this.  If <code>actorId</code> is not the
     * current assignee then {@link #assign assign} will be invoked (can only succeed if allowPooling was
     * <code>true</code> on the last assignment...)<p>
     * <li>The state of the <code>ted</code> goes through <code>Open*.AbortedNonFailed</code>.  If the task is
     * subsequently aborted before execution, then the state should become
     * <code>Terminated.Task.Interactive.AbortedNonFailed</code>
     *
     * @param ted
     * @param actorId
     * @param userId
     * @throws com.evvalio.ufs.utility.PersistenceException          if cancelation succeeded, but the engine cannot persist the changes
     * @throws com.evvalio.ufs.utility.ConcurrentUpdateException     if assignment succeeds, but cancel fails because of simultaneous exclusive access from another actor
     * @throws WorkflowManagementException  if cancelation has not succeeded (<i>e.g.</i> the task has already run)
     */
    void cancel(InteractiveTaskEnactmentDescriptor ted, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Id-keyed twin of cancel, with the same arguments after the first.
     */
    void cancel(String tedId, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Set the priority of <code>ted</code>.  The task must not be running before this.
     *
     * @param ted
     * @param priority
     * @param actorId    the party to whom the current assignment is made
     * @param userId     the name of the system user account from which actor acts
     * @throws com.evvalio.ufs.utility.PersistenceException          if resetting of priority has not succeeded and the task must be paused or completed to try again
     * @throws com.evvalio.ufs.utility.ConcurrentUpdateException     if assignment succeeds, but cancel fails because of simultaneous exclusive access from another actor
     * @throws WorkflowManagementException  if the engine is unable to find the task to assign
     */
    void setPriority(InteractiveTaskEnactmentDescriptor ted, int priority, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * In both forms priority comes before actorId. As a primitive int it cannot be left unset.
     */
    void setPriority(String tedId, int priority, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Create an unprocessed instance of <code>processId</code>. 
     *
     * @param processId   the final part of the qualified name of the process to open
     * @param version     of the process definition to open; if <code>null</code>, then the most recent version will be opened
     * @param identifier  a unique identifier for the  job
     * @param actorId     the party to be assigned the task
     * @param userId      the name of the system user account from which actor acts
     * @throws com.evvalio.ufs.utility.PersistenceException          if the job cannot be persisted to the configuration DB
     * @throws WorkflowManagementException  if the engine is unable to find the compiled process definition
     */

    JobDescriptor open(String processId, String version, String identifier, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

   /**
    * Create an unprocessed instance of <code>processId</code>. 
    *
    * @param processId   the final part of the qualified name of the process to open
    * @param version     of the process definition to open; if <code>null</code>, then the most recent version will be opened
    * @param identifier  a unique identifier for the  job
    * @param actorId     the party to be assigned the task
    *
    * @return JobDescriptor JobDescriptor for opened job
    *
    * @throws com.evvalio.ufs.utility.PersistenceException          if the job cannot be persisted to the configuration DB
    * @throws WorkflowManagementException  if the engine is unable to find the compiled process definition
    */

    JobDescriptor openJobAndCompleteFirstTask(String processId,
                                                 String version,
                                                 String identifier,
                                                 String actorId,
                                                 String comment,
                                                 Map inputParameters,
                                                 Map outputParameters,
                                                 String description,
                                                 String owner,
                                                 String state)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Create and start an execution of <code>processId</code>. 
     *
     * @param processId   the final part of the qualified name of the process to open
     * @param version     of the process definition to open; if <code>null</code>, then the most recent version will be opened
     * @param identifier  a unique identifier for the  job
     * @param inputParams Name/Object Map of input variables
     * @param actorId     the party to be assigned the task
     * @param userId      the name of the system user account from which actor acts
     * @throws com.evvalio.ufs.utility.PersistenceException          if the job cannot be persisted to the configuration DB
     * @throws WorkflowManagementException  if the engine is unable to find the compiled process definition
     */

    JobDescriptor open(String processId, String version, String identifier, Map inputParams, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Return a list of name and type of process defined input parameters for process <code>processId</code>;
     * if <code>version</code> is <code>null</code>, then the most recent version is used
     *
     * @param processId
     * @param version - may be <null></null>
     * @return - List, may be empty, may contain ProcessInputParameter instances
     * @throws PersistenceException
     * @throws ConcurrentUpdateException
     * @throws WorkflowManagementException
     */

    List getProcessInParameters(String processId, String version)
            throws PersistenceException,
            ConcurrentUpdateException,
            WorkflowManagementException,
            WorkflowSecurityException;

    /**
     * Return list of process definitions
     *
     * @param processId
     * @param active - filter on activation flag, null means don't care
     * @param userName
     * @param userId
     * @param returnMostRecentVersion whether to return just most recent version of the process
     * @param propertyName - property name for three part condition
     * @param threeOp - three part condition operator
     * @return - List, may be empty, may contain ProcessDescriptor instances
     * @throws PersistenceException
     * @throws WorkflowManagementException
     */

    List getProcesses(String processId, Boolean active, String userName, String userId, Boolean returnMostRecentVersion, String propertyName, String threeOp)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;


    /**
     * List job descriptors for jobs previously opened by this actor
     *
     * @param processId
     * @param userName
     * @param userId
     *
     * @return List of JobDescriptors
     *
     * @throws PersistenceException
     * @throws WorkflowManagementException
     */

    List openedJobs(String processId, String userName, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * List job descriptors for jobs for the processId filtering on the jobname. Filter by assigned tasks also.
     *
     * @param processId
     * @param pattern
     *
     * @return List of JobDescriptors
     *
     * @throws PersistenceException
     * @throws WorkflowManagementException
     */

    List getJobs(String processId, String pattern)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Get pending escalation (<i>e.g.</i> EscalatorEnactmentDescriptor) nodes for one or all processes.
     *
     * @param processId   of the process in question
     * @param actorId     the actor performing the query
     * @throws com.evvalio.ufs.utility.PersistenceException          if the engine fails to access the persistent store
     * @throws WorkflowManagementException  if the engine fails to do the bookkeeping necessary to resolve the processes
     * @throws com.evvalio.ufs.utility.ConcurrentUpdateException     if assignment has not succeeded because of concurrent access
     */

    List getPendingEscalators(String processId, String actorId)
            throws WorkflowManagementException,
            PersistenceException,
            WorkflowSecurityException,
            ConcurrentUpdateException;

    /**
     * Filter escalators based on given criteria
     *
     * @param processIdFilter        process id to filter on, SQL % wildcards may be present
     * @param processVersion         process version to filter on
     * @param identifierFilter       identifier value to filter on, SQL % wildcards may be present
     * @param nodeNameFilter         node name to filter on, SQL % wildcards may be present
     * @param actorIdFilter          actor id to which escalator is assigned, used only if not null
     * @param fromDueDate            a start value for due date, used only if not null
     * @param toDueDate              an end value for due date, used only if not null
     * @param ignoreOriginator       flag to indicate to not show white noise escalators from the engine (originator value)
     * @param onlyMailEscalator      flag to indicate to show only mail escalator
     * @param onlyMyEscalators       flag to indicate to show only my escalators
     * @param showMailNotificationErrors flag to indicate to show only those escalators which contain error(s) from mail sending
     * @param showRecoveryNotificationErrors flag to indicate to show only those escalators which contain warnings(s) from recovery escalation
     * @return list of <code>EscalatorEnactmentDescriptor</code> records for escalations filtered by criteria
     * @throws PersistenceException
     * @throws WorkflowManagementException
     */
    List getFilteredPendingEscalators(String processIdFilter, String processVersion, String identifierFilter, String nodeNameFilter, String actorIdFilter, String ownerIdFilter, Date fromDueDate, Date toDueDate, boolean ignoreOriginator, boolean onlyMailEscalator, boolean onlyMyEscalators, boolean showMailNotificationErrors, boolean showRecoveryNotificationErrors, String propertyName, String threeOp) throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException;

    /**
     * Getter for all tasks of a job; optionally, returns only tasks associated with particular actor
     *
     * @param jobDesc   the job in question
     * @param actorId   the name of the user responsible for resolving the process
     * @param userName  a user name to use as identifier in log
     * @throws com.evvalio.ufs.utility.PersistenceException          if the engine or process resolver fails to access the persistent store
     * @throws WorkflowManagementException  if the engine fails to do the bookkeeping necessary to resolve the process
     * @throws com.evvalio.ufs.utility.ConcurrentUpdateException     if assignment has not succeeded because of concurrent access
     */

    List getTasks(JobDescriptor jobDesc, String actorId, String userName)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Takes a String named pattern where the other overload takes a JobDescriptor. Its form is not
     * fixed by this interface.
     */
    List getTasks(String pattern, String actorId, String userName)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Uses the same (job, actorId, userId) order as the other job operations. The two trailing
     * Strings can be swapped unnoticed.
     */
    void cancelJob(JobDescriptor job, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Takes a String pattern in place of the JobDescriptor, like getTasks(String, ...).
     */
    void cancelJob(String pattern, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Attempts to complete <code>ted</code> as <code>actorId</code>.  If run of the node identified by <code>ted</code>
     * fails, then <code>Exception</code> that caused the run of the node to fail is propagated.
     *
     * @param ted     the task to complete
     * @param actorId the party responsible for the completion of the task
     * @param userId  the name of the system user account from which actor acts
     * @param comment  placed into "attachment comment label"  of the audit record
     * @throws PersistenceException          if assignment has not succeeded and conflict resolution is not possible (<i>e.g.</i> LDAP unreachable)
     * @throws WorkflowManagementException  if the engine is unable to find the task to complete
     */
    void complete(InteractiveTaskEnactmentDescriptor ted, String actorId, String userId, String comment)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Id-keyed twin of complete. userId and comment are adjacent Strings.
     */
    void complete(String tedId, String actorId, String userId, String comment)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Attempts to post/inject named task parameters to <code>ted</code>, assemble expected/configured
     * output parameters from them, and complete node execution as described above.
     *
     * @param param   Map keyed by task out-parameter name(key) to handler of type Object (value)
     * @see InteractiveTaskEnactmentDescriptor for complete
     */

    void complete(InteractiveTaskEnactmentDescriptor ted, String actorId, Map param, String userId, String comment)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Id-keyed twin of complete with parameters. The Map comes between actorId and userId here,
     * but before actorId in setOutputParameters. userId and comment are both String, so swapping
     * them still compiles and silently passes the wrong value.
     */
    void complete(String tedId, String actorId, Map param, String userId, String comment)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;


    /**
     * Attempts to post/inject named task parameters to JobDescriptor <code>job</code>.
     * To force unpause of all currently paused execution
     *
     * @param job
     * @param actorId
     * @param userId
     * @param comment
     * @throws PersistenceException
     * @throws WorkflowManagementException
     * @throws ConcurrentUpdateException
     * @throws WorkflowSecurityException
     */

    void post(JobDescriptor job, String actorId, String userId, String comment)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Takes the job's id as a String in place of the JobDescriptor. The arguments that follow are
     * the same.
     */
    void post(String jobId, String actorId, String userId, String comment)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Keyed by a process id rather than a job. This is the only post whose parameters are typed
     * Map<String, String>, so every value must already be a String. complete and
     * setOutputParameters take a raw Map of arbitrary objects instead.
     */
    void post(String processId, Map<String, String> parameters, String actorId, String userId, String comment)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException;

   /**
    * Return the state object of the node associated with <code>fed</code>.
    *
    * @param fed
    * @param userId    the name of the system user account from which actor acts
    * @throws PersistenceException
    * @throws WorkflowManagementException
    * @throws ConcurrentUpdateException
    */
    State stateOf(FallibleEnactmentDescriptor fed, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Return state associated with node for persistance <code>tedId</code>.
     *
     * @param tedId  primary key of the node being looked for
     * @param userId the name of the system user account from which actor acts
     * @throws PersistenceException
     * @throws WorkflowManagementException
     * @throws ConcurrentUpdateException
     */
    State stateOf(String tedId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Return the text of a human type description of <code>processId</code> (if any);
     * if <code>version</code> is <code>null</code>, then the most recent version is defaulted to 
     *
     * @param processId
     * @param version
     * @param userId the name of the system user account from which actor acts
     * @return String may return an empty String, won't return null
     * @throws PersistenceException
     * @throws WorkflowManagementException
     * @throws ConcurrentUpdateException
     */
    String getProcessDescription(String processId, String version, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Restore <tt>state</tt> to that which was current at the time of most recent suspension. This
     * allows processing of previously suspended processes to be resumed.<br>
     * Failure may be detected at runtime.
     *
     * @param processId
     * @param version - may be <null></null..
     * @param userId the name of the system user account from which actor acts
     *
     * @throws PersistenceException
     * @throws WorkflowManagementException
     * @throws ConcurrentUpdateException
     */

    void activateProcess(String processId, String version, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Place <tt>state</tt> in suspended state, described above.  All resources not in use by threads 
     * executing the process should be released (<i>e.g.</i> reasonable amounts of memory should be freed).
     * <br> ... <br>
     * Failure will be detected at runtime.
     *
     * @param processId
     * @param version - may be <null></null..
     * @param userId the name of the system user account from which actor acts.
     *
     * @throws PersistenceException
     * @throws WorkflowManagementException
     * @throws ConcurrentUpdateException
     */

    void quiesceProcess(String processId, String version, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Place <tt>state</tt> in a new, suspended state, describe above.  Suspension of this process may 
     * be "forever." All underlying process definition data is intact, but thread(s) waiting for the 
     * suspended process to continue should not be notified. <br>
     * Failure will be detected at runtime.
     *
     * @param processId
     * @param version - may be <null></null..
     * @param userId the name of the system user account from which actor acts
     *
     * @throws PersistenceException
     * @throws WorkflowManagementException
     */

    void reinstateProcess(String processId, String version, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Return a human readable description of the task node enactment described by
     * <code>TaskEnactmentDescriptor</code> if one is available/configured, otherwise
     * <code>null</code>.
     *
     * @param ted
     * @param userId the name of the system user account from which actor acts.
     * @return String will return null, won't return empty String
     * @throws PersistenceException
     * @throws WorkflowManagementException
     * @throws ConcurrentUpdateException
     */
    String descriptionOf(InteractiveTaskEnactmentDescriptor ted, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Unlike descriptionOf(InteractiveTaskEnactmentDescriptor, String), this id-keyed form also
     * takes an actorId. Replacing the first argument alone does not turn one overload into the
     * other.
     */
    String descriptionOf(String tedId, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Return a <code>Collection</code> of the candidate actors associated with 
     * <code>ted</code>.
     *
     * @param ted
     * @param userId
     * @return Collection of candidate actors, will return empty Collection,
     *         won't return null
     * @throws PersistenceException
     * @throws WorkflowManagementException
     * @throws ConcurrentUpdateException
     */
    
    Collection getCandidateActors(InteractiveTaskEnactmentDescriptor ted, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Id-keyed twin of getCandidateActors. It also returns a raw Collection.
     */
    Collection getCandidateActors(String tedId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Set/replace the value of the named output parameter enactment that <code>ted</code> describes/represents.
     *
     * @param ted
     * @param name
     * @param value
     * @param actorId
     * @param userId
     *
     * @throws PersistenceException
     * @throws WorkflowManagementException
     * @throws ConcurrentUpdateException
     */

    void setOutputParameter(InteractiveTaskEnactmentDescriptor ted, String name, Object value, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Id-keyed twin of setOutputParameter. value is Object, so its type is checked only at run
     * time, if at all.
     */
    void setOutputParameter(String tedId, String name, Object value, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Bulk form of setOutputParameter. The raw Map leaves keys and values unchecked at compile
     * time. Here the Map precedes actorId, unlike complete.
     */
    void setOutputParameters(String tedId, Map parameterMap, String actorId, String userId)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException;

    /**
     * Descriptor-keyed twin of the bulk setter above, with the same argument order.
     */
    void setOutputParameters(InteractiveTaskEnactmentDescriptor ted, Map parameterMap, String actorId, String userId)
            throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException;

   /**
    * Return the value of the named attribute (<code>attributeName</code>) for <code>jobId</code>.
    *
    * @param jobId
    * @param attributeName
    * @param userId
    * @return Object may return <null></null..
    *
    * @throws PersistenceException
    * @throws WorkflowManagementException
    * @throws ConcurrentUpdateException
    */
    Object getProcessAttributeValue(JobDescriptor jobId, String attributeName, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * The other overload names its JobDescriptor parameter jobId. Here jobId really is a String.
     */
    Object getProcessAttributeValue(String jobId, String attributeName, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Returns a raw Map, so key and value types are unchecked and callers must cast. Only the
     * String job id form is declared, and it takes no actorId.
     */
    Map getProcessAttributeValues(String jobId, String userId) throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException;

    /**
     * attributeValue is Object. actorId and userId are adjacent Strings.
     */
    void setProcessAttributeValue(JobDescriptor job, String attributeName, Object attributeValue, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * Id-keyed twin of setProcessAttributeValue, with the same arguments after the first.
     */
    void setProcessAttributeValue(String jobId, String attributeName, Object attributeValue, String actorId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * ownerId, actorId and userId are three String parameters in a row, so any transposition
     * compiles. Setting and clearing ownership are declared only for a JobDescriptor.
     */
    void setJobOwner(JobDescriptor job, String ownerId, String actorId, String userId)
            throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, WorkflowSecurityException;

    /**
     * Same shape as setJobOwner without ownerId. actorId and userId are still adjacent Strings
     * that can be swapped unnoticed.
     */
    void unsetJobOwner(JobDescriptor job, String actorId, String userId)
            throws PersistenceException, ConcurrentUpdateException, WorkflowManagementException, WorkflowSecurityException;

    /**
     * Three String parameters in a row: ownerId, processId, userId. Any transposition compiles.
     */
    List getJobsForOwner(String ownerId, String processId, String userId)
            throws PersistenceException,
            WorkflowManagementException,
            ConcurrentUpdateException,
            WorkflowSecurityException;

    /**
     * jobStateFilter is a boxed Boolean, so it carries three values: true, false and null. Null
     * must not be collapsed into false. The four Date arguments form two independent ranges, one
     * on creation and one on modification. The trailing propertyName/threeOp pair sits in the same
     * last position in getProcesses, getFilteredAuditRecords and getFilteredPendingEscalators;
     * keep that order when adding filters.
     */
    List getFilteredJobs(String processIdFilter, String processVersionFilter, String identifierFilter, String ownerFilter, Boolean jobStateFilter, Date fromCreateDate, Date toCreateDate, Date fromModifiedDate, Date toModifiedDate, Map<String, String> parameters, boolean onlyMyJobs, boolean onlyMyOwnerJobs, String propertyName, String threeOp) throws PersistenceException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException;

}
