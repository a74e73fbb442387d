package com.evvalio.ufs.workflow.resource;

import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.ProcessStructureException;

import java.sql.SQLException;
import java.util.Collection;
import java.util.List;

/**
 * Something that can be assigned to a single actor or to a pool of actors. getActorId returns null
 * when the item is assigned by role, and getPooledActorIds returns null when pools are not
 * supported. Callers must therefore check for null, or call supportsActorPools, before reading
 * either value.
 */
public interface Assignable {

    /**
     *  Provides the Assignable with its dynamicProxy so that it will
     *  be able to talk back to the UFS API (proxy) once it has been retrieved.
     */
    void setDynamicProxy(IUFSServletContextProxy dynamicProxy);

    /**
     * Assigns the item to the specified actor.
     *
     * @param actorId the ActorId of the actor being assigned to or null if no explicit assignment is to be done
     * @param mainFocus set if this is the main focus assignment or the item in the exposure list that is to have the focus
     * @param assignmentExpression the assignment expression to set - or null
     * @param requestor the id of the user requesting this assignment
     *
     * @exception PersistenceException persistence error updating the item
     * @exception InvalidStateTransitionException the assignment causes an invalid state transition
     * @exception InvalidAssignmentException if the id passed in was not a valid id
     * @exception SetupPropertiesException
     * @exception ConcurrentUpdateException no objects inserted or updated
     * @exception SQLException sql exception
     */
    void setActorId(String actorId, boolean mainFocus, String assignmentExpression, String requestor)
            throws ConcurrentUpdateException, PersistenceException, InvalidStateTransitionException, InvalidAssignmentException,
                    SetupPropertiesException, ResourceManagementException, SQLException, ProcessAttributeException,
                    ProcessStructureException;

    /**
     * Accept the assignment of this task. If the task has been assigned to an actor pool, then this causes
     * the task to be allocated/assigned to the requestor.
     *
     * @param actorId the id of the user accepting the assignment.
     * @param name the requestor's name
     * @param requestor the actor making the request
     *
     * @exception PersistenceException persistence error updating the item
     * @exception ConcurrentUpdateException someone else has updated the item
     * @exception InvalidStateTransitionException the acceptance causes an invalid state transition
     */
    void acceptActorId(String actorId, String name, String requestor)
            throws PersistenceException, ConcurrentUpdateException, InvalidStateTransitionException;

    /**
     * Removes the actorId from the Assignable. If the Assignable has a defined assignment, it is reverted
     * to this definition. If there is no defined assignment expression then the expression remains unchanged.
     *
     *  @param requestorId the id of the task requesting this action
     *  @param activePrincipal the current active user
     *  @param requestorProxy the dynamic proxy of the task requesting this action
     *
     * @exception PersistenceException persistence error updating the item
     * @exception ConcurrentUpdateException no objects inserted or updated
     * @exception InvalidStateTransitionException the removal causes an invalid state transition
     */
    void unsetActorId(String requestorId, String activePrincipal, IUFSServletContextProxy requestorProxy) throws ConcurrentUpdateException,
            PersistenceException, InvalidStateTransitionException;

    /**
     * Gets the ActorId of the assigned actor. Will be null if role assigned.
     */
    String getActorId();

    /**
     * Does the resource instance support resource pools?
     *
     * @exception SQLException sql error
     * @exception PersistenceException persistence error
     */
    public boolean supportsActorPools() throws SQLException, PersistenceException;

    /**
     * Gets the list of Pooled Actor ids assigned to this ActorAssignable.
     *
     * This method returns null if the assignable does not support actor pools
     */
    public Collection getPooledActorIds();

    /**
     * Sets the list of pooled actors.
     *
     * @param pooledActors the collection of pooled actors
     * @param modelVersionId the version id for this process model
     * @param requestorId the user requesting this assignment
     *
     *  @exception PersistenceException persistence problem updating the item
     *  @exception ConcurrentUpdateException no objects inserted or updated
     *  @exception PooledActorsNotSupportedException the assignable does not support pooled actors
     */
    public void setPooledActors(List pooledActors, String modelVersionId, String requestorId) throws ConcurrentUpdateException,
            PersistenceException, PooledActorsNotSupportedException, InvalidStateTransitionException;

    /**
     * Get the assignment expression on the entity. Note that ONLY the expression is returned (not
     * any actor)
     */
    public String getAssignmentExpression() throws PersistenceException, SQLException;

    /**
     * Get the name to be displayed for the assignable.
     *
     * @param dynamicProxy the proxy for the current application
     *
     * @exception PersistenceException persistence error
     * @exception SQLException sql error
     */
    public String getAssignableName(IUFSServletContextProxy dynamicProxy) throws PersistenceException, SQLException;

    /**
     * Get the assignment mode
     *
     * @exception SQLException sql error
     * @exception PersistenceException persistence error
     */
    public int getAssignmentMode() throws SQLException, PersistenceException;

}
