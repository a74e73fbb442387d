/*
 * Example assignment handler built on DefaultAssignmentHandler: it supplies the Swing expression
 * editors and answers the actor, role and candidate questions with fixed values, so any actor is
 * accepted, no role is, and no candidate list is offered.
 */
package com.evvalio.ufs.workflow.resource.example;

import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.resource.Assignable;
import com.evvalio.ufs.workflow.resource.AssignmentExpressionComponent;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.external.DefaultAssignmentHandler;

import java.util.Collection;

public class AssignmentHandlerImpl extends DefaultAssignmentHandler {

    /**
     * Each call builds a new panel that offers the Role/Person choice.
     */
    public AssignmentExpressionComponent getAssignmentExpressionComponentSupportsPools() {
        return new AssignmentExpressionComponentImpl(true);
    }

    /**
     * Each call builds a new panel with only the name field.
     */
    public AssignmentExpressionComponent getAssignmentExpressionComponentActorIdOnly() {
        return new AssignmentExpressionComponentImpl(false);
    }

    @Override
    public boolean isAssignableToActor(Assignable assignable, String actorId, boolean forced)
            throws PersistenceException, ResourceManagementException {
        return true; // simply allow assignment to any actor
    }

    public Collection getCandidateActors(Assignable assignable) throws PersistenceException,
            ResourceManagementException {
        // Null is allowed by the interface when no list is readily available.
        return null; // no candidate list available
    }

    public boolean isAssignableToRole(Assignable assignable, String roleName) throws PersistenceException,
            ResourceManagementException {
        return false; // do not allow gain roles
    }

}
