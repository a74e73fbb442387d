/*
 * Workflow assignment handler that resolves custom assignment expressions against groups held by
 * the Ebase user manager, after the default handler has had its turn. Every path that reads group
 * data first calls checkAndSetEbaseUserManager. That method fails when another user manager is
 * configured and otherwise caches the manager in _userManager for getGroupMembers. assign picks an
 * actor or an actor pool, isAssignableToActor checks one candidate, and getCandidateActors returns
 * the whole group. The two factory methods supply the designer panel for pool-capable and
 * actor-only assignables.
 */
package com.evvalio.ufs.workflow.resource.example;

import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.security.authentication.EbaseUserManager;
import com.evvalio.ufs.security.authentication.IdentityException;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.resource.Assignable;
import com.evvalio.ufs.workflow.resource.AssignmentExpressionComponent;
import com.evvalio.ufs.workflow.resource.AssignmentMode;
import com.evvalio.ufs.workflow.resource.Context;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.PooledActorsNotSupportedException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.ProcessStructureException;
import com.evvalio.ufs.workflow.server.external.DefaultAssignmentHandler;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

public class EbaseAssignmentHandler extends DefaultAssignmentHandler
{
    public boolean assign(Assignable pAssignable, Context pContext, String pParameter, String pAppName) throws PersistenceException, ConcurrentUpdateException, ProcessAttributeException, InvalidAssignmentException, InvalidStateTransitionException, SetupPropertiesException, ResourceManagementException, ProcessStructureException
    {
        // The default handler covers the built-in assignment modes; only when it reports no
        // assignment is the expression treated as an Ebase one.
        boolean result = super.assign(pAssignable, pContext, pParameter, pAppName);
        if (result)
            return result;
        try {
            String assignmentExpression;
            EbaseAssignmentExpression aEx;
            String candidate;
            ArrayList pa;
            // Must run before getGroupMembers, which reads _userManager.
            checkAndSetEbaseUserManager();
            assignmentExpression = pAssignable.getAssignmentExpression();
            aEx = null;
            try
            {
                // A malformed expression reaches the caller as a ResourceManagementException.
                aEx = new EbaseAssignmentExpression(assignmentExpression);
            }
            catch(IllegalAssignmentExpression e)
            {
                throw new ResourceManagementException(e.getMessage());
            }
            // A single assignment needs exactly one member; getSingleGroupMember throws when zero
            // or several match.
            if(aEx.isSingleAssignment())
            {
                candidate = getSingleGroupMember(aEx);
                pAssignable.acceptActorId(candidate, null, pAppName);
                return true;
            }
            // With pool support, no group lookup happens here: the expression without its first
            // two characters becomes the only pool entry.
            if(pAssignable.supportsActorPools())
            {
                pa = new ArrayList();
                pa.add(aEx.getExpression().substring(2));
                pAssignable.setPooledActors(pa, null, pAppName);
                return true;
            }
            // Without pools, the first member returned by the set's iterator is chosen, so which
            // member that is depends on the set the user manager returns.
            Set candidates = null;
            candidates = getGroupMembers(aEx);
            if(candidates.size() == 0)
                throw new InvalidAssignmentException((new StringBuilder()).append("no group members found in assignment expression: ").append(aEx).toString());
            pAssignable.acceptActorId((String)candidates.iterator().next(), null, pAppName);
            return true;
        }
        catch(SQLException e)
        {
            // The SQLException comes from the Assignable calls above and is rethrown with the same
            // message.
            throw new PersistenceException(e.getMessage());
        }
        catch(PooledActorsNotSupportedException e)
        {
            // Raised when the assignable refuses the given actors; it is reported as an invalid
            // assignment.
            e.printStackTrace();
            throw new InvalidAssignmentException(e.getMessage());
        }
    }

    /**
     * Pool-capable assignables get the panel with the Person/Group choice; actor-only ones get the
     * panel without it.
     */
    public AssignmentExpressionComponent getAssignmentExpressionComponentSupportsPools()
    {
        return new EbaseAssignmentExpressionComponent(true);
    }

    public AssignmentExpressionComponent getAssignmentExpressionComponentActorIdOnly()
    {
        return new EbaseAssignmentExpressionComponent(false);
    }

    public boolean isAssignableToRole(Assignable pAssignable, String pRoleId)
        throws PersistenceException, ResourceManagementException
    {
        // This handler never accepts role-based assignment.
        return false;
    }

    public boolean isAssignableToActor(Assignable pAssignable, String pActorId, boolean pForced)
        throws ResourceManagementException, PersistenceException
    {
        String assignmentExpression;
        EbaseAssignmentExpression aEx;
        // A forced assignment skips every check.
        if(pForced)
            return true;
        try
        {
            // Built-in modes are judged by the default handler; every remaining mode except
            // CUSTOM_ID is refused.
            if(pAssignable.getAssignmentMode() == AssignmentMode.NON_AUTHENTICATED_ID || pAssignable.getAssignmentMode() == AssignmentMode.JOB_OPENER_ID || pAssignable.getAssignmentMode() == AssignmentMode.NAMED_RESOURCE_ID || pAssignable.getAssignmentMode() == AssignmentMode.PROCESS_ATTRIBUTE_ID || pAssignable.getAssignmentMode() == AssignmentMode.FOLLOW_ON_TASK_ID || pAssignable.getAssignmentMode() == AssignmentMode.RESOURCE_FROM_PREVIOUS_TASK_ID)
                return super.isAssignableToActor(pAssignable, pActorId, pForced);
            if(pAssignable.getAssignmentMode() != AssignmentMode.CUSTOM_ID)
                return false;
            // This call sits outside the inner try, so a wrong user manager propagates as an
            // exception instead of returning false.
            checkAndSetEbaseUserManager();
            assignmentExpression = pAssignable.getAssignmentExpression();
            aEx = null;
            try
            {
                aEx = new EbaseAssignmentExpression(assignmentExpression);
            }
            catch(IllegalAssignmentExpression e)
            {
                // An unparsable expression is logged and treated as not assignable, not thrown.
                com.evvalio.ufs.runtime.logging.ELogger.log(org.apache.log4j.Level.ERROR, (new StringBuilder()).append("Error detected in workflow assignment handler method isAssignableToActor(): ").append(e.getMessage()).toString(), false);
                return false;
            }
            try
            {
                // For a multiple assignment the actor must belong to the group or membership; for
                // a single one the actor must equal the one resolved member.
                if(aEx.isMultipleAssignment())
                {
                    Set candidateActors = getGroupMembers(aEx);
                    return candidateActors.contains(pActorId);
                } else
                {
                    return pActorId.equals(getSingleGroupMember(aEx));
                }
            }
            catch(ResourceManagementException e)
            {
                // Lookup failures, including zero or several members for a single assignment, are
                // logged and end in false.
                com.evvalio.ufs.runtime.logging.ELogger.log(org.apache.log4j.Level.ERROR, (new StringBuilder()).append("Error detected in workflow assignment handler method isAssignableToActor(): ").append(e.getMessage()).toString(), false);
            }
            return false;
        }
        catch(SQLException e)
        {
            e.printStackTrace();
            throw new PersistenceException(e.getMessage());
        }
    }

    private Set getGroupMembers(EbaseAssignmentExpression pAssignmentExpression)
        throws PersistenceException, ResourceManagementException
    {
        try
        {
            // The membership id is passed through even when null; its meaning then rests with the
            // user manager.
            return _userManager.getGroupMembers(pAssignmentExpression.getGroupId(), pAssignmentExpression.getMembershipId());
        }
        catch(IdentityException e)
        {
            throw new ResourceManagementException((new StringBuilder()).append("Failed to fetch group members for assignment expression: ").append(pAssignmentExpression.getExpression()).append(" - ").append(e.getMessage()).toString());
        }
    }

    /**
     * Resolves the one actor for a single assignment. Example: a lookup returning {"u1"} yields
     * "u1", while {} or {"u1","u2"} throws.
     */
    private String getSingleGroupMember(EbaseAssignmentExpression pAssignmentExpression)
        throws PersistenceException, ResourceManagementException
    {
        Set candidates = null;
        candidates = getGroupMembers(pAssignmentExpression);
        if(candidates.size() > 1)
            throw new ResourceManagementException((new StringBuilder()).append("More than one candidate exists for assignment ").append(pAssignmentExpression.getExpression()).toString());
        if(candidates.size() == 0)
            throw new ResourceManagementException((new StringBuilder()).append("No candidate exists for assignment ").append(pAssignmentExpression.getExpression()).toString());
        else
            return (String)candidates.toArray()[0];
    }

    public Collection getCandidateActors(Assignable pAssignable)
        throws PersistenceException, ResourceManagementException
    {
        String assignmentExpression;
        EbaseAssignmentExpression aEx;
        // Checked before parsing, so a wrong user manager fails even for a valid expression.
        checkAndSetEbaseUserManager();
        aEx = null;
        try
        {
            assignmentExpression = pAssignable.getAssignmentExpression();
            aEx = new EbaseAssignmentExpression(assignmentExpression);
        }
        catch(SQLException e)
        {
            throw new PersistenceException(e.getMessage());
        }
        catch(IllegalAssignmentExpression e)
        {
            throw new ResourceManagementException(e.getMessage());
        }
        // Returns the group or membership members for single and multiple expressions alike.
        return getGroupMembers(aEx);
    }

    private void checkAndSetEbaseUserManager()
        throws ResourceManagementException
    {
        // Read again on every call, so _userManager follows the currently configured manager.
        com.evvalio.ufs.security.SecurityManager sm = com.evvalio.ufs.security.SecurityManager.Instance();
        if(!sm.isEbaseUserManager())
        {
            String msg = "Ebase Assignment Handler requires use of the Ebase User Manager";
            com.evvalio.ufs.runtime.logging.ELogger.log(org.apache.log4j.Level.ERROR, msg, false);
            com.evvalio.ufs.runtime.logging.ELogger.log(org.apache.log4j.Level.ERROR, msg, false);
            com.evvalio.ufs.runtime.logging.ELogger.log(org.apache.log4j.Level.ERROR, msg, false);
            com.evvalio.ufs.runtime.logging.ELogger.log(org.apache.log4j.Level.ERROR, msg, false);
            com.evvalio.ufs.runtime.logging.ELogger.log(org.apache.log4j.Level.ERROR, msg, false);
            throw new ResourceManagementException(msg);
        } else
        {
            // The cast holds because isEbaseUserManager returned true.
            _userManager = (EbaseUserManager)sm.getUserManager();
            return;
        }
    }

    /**
     * Set by checkAndSetEbaseUserManager and shared by all later calls on this handler instance.
     */
    private EbaseUserManager _userManager;
}
