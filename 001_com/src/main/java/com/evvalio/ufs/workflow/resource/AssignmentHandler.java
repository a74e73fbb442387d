package com.evvalio.ufs.workflow.resource;

import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.ProcessStructureException;

import java.util.Collection;

/**
 * A pluggable assignment policy. When assign returns false, the request passes on to the cascaded
 * UFS handler, so returning false means "not handled" and does not mean failure.
 * getCandidateActors may return null when no list is available, and callers must treat null
 * differently from an empty collection. The forced flag of isAssignableToActor is passed through
 * for the implementation to interpret. Each of the two component getters must return a fresh or
 * reusable AssignmentExpressionComponent that matches its case: one that can express a pool or
 * role, and one limited to a single actor id.
 */
public interface AssignmentHandler {

    /**
     * Assign the Assignable to the actor identified by the expression.
     *
     * @param assignable The Assignable to be assigned.
     * @param context the context in which the assignment is taking place
     * @param targetState the target state
     * @param assignmentExpression the expression being assigned
     *
     * @return true if this class has performed the assignment OR false if the request is to be
     *  passed to the (cascaded) UFS assignment handler.
     *
     * @exception PersistenceException persistence error during assignment<br>
     * @exception InvalidAssignmentException if the assignee could not be found or created.<br>
     * @exception ConcurrentUpdateException provided so that it can be passed up from called methods<br>
     * @exception InvalidStateTransitionException this is thrown if the assignment causes a transition to an otherwise
     * invalid state<br>
     */
    public boolean assign(Assignable assignable, Context context, String targetState, String assignmentExpression)
            throws PersistenceException, ConcurrentUpdateException, ProcessAttributeException, InvalidAssignmentException,
                    SetupPropertiesException, InvalidStateTransitionException, ResourceManagementException,
                    ProcessStructureException;

    /**
     * Provide the component to be used when an actor pool can be assigned.
     */
    public AssignmentExpressionComponent getAssignmentExpressionComponentSupportsPools();

    /**
     * Provide the component to be used when ONLY a actor Id can be assigned.
     */
    public AssignmentExpressionComponent getAssignmentExpressionComponentActorIdOnly();

    /**
     * Asks whether the Assignable may be assigned to the given actor.
     *
     * @param assignable the task we are asking about
     * @param toActorId the actor being asked about
     * @param forced whether to force checking in or not
     *
     * @return confirmation if the Assignable can be assigned to the actorId
     *
     * @exception PersistenceException
     * @exception ResourceManagementException remote access problem
     */
    public boolean isAssignableToActor(Assignable assignable, String toActorId, boolean forced)
            throws PersistenceException, ResourceManagementException;

    /**
     * Returns a list of actors who may potentially be assigned a task. The list may be null if the
     * list is not readily available.
     *
     * @param assignable the task we are asking about
     *
     * @exception PersistenceException persistence problem
     * @exception ResourceManagementException remote access problem
     */
    public Collection getCandidateActors(Assignable assignable) throws PersistenceException, ResourceManagementException;

    /**
     * Asks whether the Assignable may be assigned to the given role.
     * @param assignable the task we are asking about
     * @param roleName role being asked about
     *
     * @exception PersistenceException persistence problem
     * @exception ResourceManagementException remote access problem
     */
    public boolean isAssignableToRole(Assignable assignable, String roleName) throws PersistenceException, ResourceManagementException;

}
