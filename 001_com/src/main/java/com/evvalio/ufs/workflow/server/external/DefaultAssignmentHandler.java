package com.evvalio.ufs.workflow.server.external;

import com.evvalio.ufs.kernel.SetupPropertiesException;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.resource.Assignable;
import com.evvalio.ufs.workflow.resource.AssignmentHandler;
import com.evvalio.ufs.workflow.resource.AssignmentMode;
import com.evvalio.ufs.workflow.resource.Context;
import com.evvalio.ufs.workflow.resource.InvalidAssignmentException;
import com.evvalio.ufs.workflow.resource.ResourceManagementException;
import com.evvalio.ufs.workflow.server.enactment.EscalatorEnactment;
import com.evvalio.ufs.workflow.server.enactment.InteractiveTaskEnactment;
import com.evvalio.ufs.workflow.server.enactment.InvalidStateTransitionException;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.ProcessAttributeException;
import com.evvalio.ufs.workflow.server.enactment.ProcessStructureException;

import java.sql.SQLException;

/**
 * An implementation of the AssignmentHandler interface, which decides the actor to assign from the information in the
 * object to assign.
 */
public abstract class DefaultAssignmentHandler
    implements AssignmentHandler, Constants {

    public DefaultAssignmentHandler() {
    }

    /**
     * Resolves an actor from the task's assignment mode and hands it to acceptActorId. Returns
     * true once an actor has been accepted. Returns false when the mode does no assignment or the
     * task type does not support mode 2.
     */
    public boolean assign(Assignable task, Context context, String reason, String caller)
        throws PersistenceException, ConcurrentUpdateException, ProcessAttributeException, InvalidAssignmentException,
               SetupPropertiesException, InvalidStateTransitionException, ResourceManagementException,
               ProcessStructureException {
        String resource;
        try {
        int mode = task.getAssignmentMode();
        switch (mode) {
            case AssignmentMode.JOB_OPENER_ID: // Job Opener
            case AssignmentMode.NON_AUTHENTICATED_ID: // Current user
                // Mode 1 resolves to the job opener, mode 6 to the caller. Mode 1 and modes 2, 3
                // and 5 cast to NodeEnactment, so the task must be one.
                resource = mode == AssignmentMode.NON_AUTHENTICATED_ID ? caller : ((NodeEnactment)task).getJob().getOpener();

                task.acceptActorId(resource, reason, caller);
                return true;

            case AssignmentMode.NAMED_RESOURCE_ID: // Role or User
                // The expression itself is used as the actor id, with no null check.
                resource = task.getAssignmentExpression();

                task.acceptActorId(resource, reason, caller);
                return true;

            case AssignmentMode.PROCESS_ATTRIBUTE_ID: // Use the contents of a process variable, which
                // can be evaluated to an actor id
                String processVariableName = task.getAssignmentExpression();
                if (processVariableName == null)
                    throw new InvalidAssignmentException(NULL_VARIABLE_NAME);
                // Unlike mode 5, a null attribute value is passed on to acceptActorId unchecked.
                resource = ((NodeEnactment)task).getJob().getProcessAttributeValue(
                    processVariableName);

                task.acceptActorId(resource, reason, caller);                
                return true;

            case AssignmentMode.FOLLOW_ON_TASK_ID: // Assign to the same person as the previous part of a thread
                resource = ((NodeEnactment)task).getJob().getPreviousResource();
                if (resource == null)
                    throw new InvalidAssignmentException(NULL_RESOURCE);

                task.acceptActorId(resource, reason, caller);
                return true;

            case AssignmentMode.RESOURCE_FROM_PREVIOUS_TASK_ID: // Assign to the same person as another task
                if (!(task instanceof InteractiveTaskEnactment) &&
                    !(task instanceof EscalatorEnactment))
                    // Only these types use a task name as assignment expression.
                    return false;
                String taskName = task.getAssignmentExpression();
                if (taskName == null)
                    throw new InvalidAssignmentException(NULL_TASK_NAME);
                InteractiveTaskEnactment enactment =
                    ((NodeEnactment)task).getStream().
                                         latestEnactment(
                        taskName, ((NodeEnactment)task).getDynamicProxy());
                // A missing enactment and one without an actor both end in NO_SUCH_TASK.
                resource = enactment == null ? null : enactment.getActorId();
                if (resource == null)
                    throw new InvalidAssignmentException(
                        NO_SUCH_TASK +
                        taskName);

                task.acceptActorId(resource, reason, caller);
                return true;
            default: // No assignment and others
                return false;
        } // end of switch
        } catch (SQLException e) {
            // The SQLException is wrapped with its cause, so callers see one persistence error
            // type.
            throw new PersistenceException("SQL Exception when doing assignment: " + e.getMessage(), e);
        }
    }

    /**
     * Returns true if the object can be assigned to the specified actor at this time.
     */
    public boolean isAssignableToActor(Assignable task, String actorId, boolean forced) 
                           throws ResourceManagementException, PersistenceException {
        // A forced assignment skips every check, even for modes that do no assignment.
        if (forced)
            return true;
        try {
        int mode = task.getAssignmentMode();
        switch (mode) {
            case AssignmentMode.JOB_OPENER_ID:
            case AssignmentMode.RESOURCE_FROM_PREVIOUS_TASK_ID:
            case AssignmentMode.PROCESS_ATTRIBUTE_ID:
            case AssignmentMode.NAMED_RESOURCE_ID:
            case AssignmentMode.FOLLOW_ON_TASK_ID:
            case AssignmentMode.NON_AUTHENTICATED_ID:
                // For modes 1 to 6 only the actor already set on the task passes; a null actorId
                // never matches.
                return actorId != null && actorId.equals(task.getActorId());

                // This is used to guard against actors receiving objects of other types
            default: // No assignment and others

                return false;
        }
        } catch (SQLException e) {
            // Only the message is carried over; the SQLException is not attached as cause.
            throw new PersistenceException(e.getMessage());
        }
    }

}
