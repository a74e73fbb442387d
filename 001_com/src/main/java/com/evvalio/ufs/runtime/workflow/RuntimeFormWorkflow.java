/*
 * Adapts a form's workflow commands to the workflow server. Each public method looks up the
 * WorkflowManagement singleton and the signed-on user id, makes one server call, and turns the
 * outcome into either a status string or a FormException. The status strings are "OK", "Error: "
 * plus the server message for logical errors, "LOCK_FAILURE" for concurrent updates and
 * "ACCESS_DENIED" for security refusals. Persistence failures, and in some methods other failures
 * too, go through crash, which logs and throws. The current task id is read from
 * HeadlessUserState, new job ids are written back into the $WF_JOB_ID system variable, and the
 * wrapped FormWorkflow supplies the default completion state, out parameter names and the form id
 * used in log text.
 */
package com.evvalio.ufs.runtime.workflow;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormWorkflow;
import com.evvalio.ufs.kernel.InvalidCompletionStateException;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeFieldWrapper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.security.SecurityUtil;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.utility.PersistenceException;
import com.evvalio.ufs.workflow.security.WorkflowSecurityException;
import com.evvalio.ufs.workflow.server.api.WorkflowAPIRequest;
import com.evvalio.ufs.workflow.server.api.WorkflowOpenJobAPIRequest;
import com.evvalio.ufs.workflow.server.api.WorkflowServerUnavailableException;
import com.evvalio.ufs.workflow.server.api.WorkflowStartJobAPIRequest;
import com.evvalio.ufs.workflow.server.enactment.ExecutionDescriptor;
import com.evvalio.ufs.workflow.server.external.WorkflowManagement;
import com.evvalio.ufs.workflow.server.external.WorkflowManagementException;
import com.evvalio.ufs.workflow.server.external.WorkflowManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;

/**
 * Serializable, so the held FormWorkflow travels with it; the workflow manager is not stored but
 * looked up again on every call.
 */
public class RuntimeFormWorkflow implements Serializable
{
    /**
     * Form-level workflow definition, read for the default completion state, the declared out
     * parameter names and the form id in error messages.
     */
    private FormWorkflow formWorkflow;

    /**
     * User id substituted by openAndCompleteTask when nobody is signed on, so a job can still be
     * started without a user.
     */
    private static final String USER_PUBLIC = "PUBLIC";

    public RuntimeFormWorkflow(FormWorkflow formWorkflow)
    {
        this.formWorkflow = formWorkflow;
    }

    /**
     * Starts a job for the named process and records its id in the form. Returns "OK", "Error:
     * ..." for server logic errors or "ACCESS_DENIED"; persistence, concurrency and
     * server-unavailable failures throw FormException.
     */
    public String openJob(HeadlessUserState userState, String procName, String owner, String reason, HashMap parameters) throws FormException
    {
        // Passing false means a missing or failing user lookup gives a null or empty id here
        // instead of an error, so no signon is required.
        String userId = getAndCheckUserId(false);
        // Result is discarded; the call only makes an unreachable manager raise FormException
        // before any request is built.
        getWorkflowManager();
        String errorMsg = "Unable to open job";

        try
        {
            // The request is sent through the form engine's proxy rather than the local manager
            // instance.
            WorkflowAPIRequest req = new WorkflowOpenJobAPIRequest(userState.getFormEngine().getProxy(), procName, parameters, reason, owner, userId);
            WorkflowManagement.JobDescriptor desc = (WorkflowManagement.JobDescriptor) req.execute();
            // Storing the job id in $WF_JOB_ID lets later script commands address the job just
            // opened.
            userState.getRuntimeWrapper().setScriptFieldValueFromScript(SystemVariableType.$WF_JOB_ID, desc.getIdentifier());
        } catch (WorkflowManagementException e)
        {
            return signalLogicalError(e);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            crash(e, errorMsg);
        } catch (WorkflowSecurityException e)
        {
            return signalSecurityAccessDenied();
        } catch (WorkflowServerUnavailableException e)
        {
            crash(e, errorMsg);
        }
        return "OK";
    }

    /**
     * Fetches the execution descriptor of the form's current task in the user's language and
     * returns its out parameter names. Every server exception propagates, so each caller chooses
     * how to report it.
     */
    public List getOutParametersForTask(HeadlessUserState userState) throws FormException, PersistenceException, WorkflowManagementException, ConcurrentUpdateException,
            WorkflowSecurityException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(false);
        ExecutionDescriptor exec = null;
        exec = wm.descriptorFor(userState.getWfTaskId(), userState.getRuntimeWrapper().getUsersLanguageId(), userId);
        return exec.getOutParameters();
    }

    /**
     * With failIfNoUserId false, a null or empty id is returned as is and any lookup exception
     * yields null. With true, both cases become a FormException; for example an empty id "" throws
     * with true but is returned with false.
     */
    private String getAndCheckUserId(boolean failIfNoUserId) throws FormException
    {
        try
        {
            String userId = SecurityUtil.getUserId();
            if ((userId == null || userId.length() == 0) && failIfNoUserId)
                throw new FormException("Error: user signon is required to issue workflow command");
            else
                return userId;
        } catch (Throwable e)
        {
            // The FormException thrown inside the try lands here too, so it is rethrown unchanged
            // rather than wrapped a second time.
            if (e instanceof FormException)
                throw (FormException) e;
            else if (failIfNoUserId)
                throw new FormException("Error: user signon is required to issue workflow command", e);
            else
                return null;
        }
    }

    /**
     * Completes the form's current task, sending the form's out parameter values in the same call.
     * A security refusal returns "ACCESS_DENIED"; every other server failure throws FormException
     * through crash.
     */
    public String signalTaskCompletion(HeadlessUserState userState, String completionState, String reason) throws FormException
    {
        String comp = completionState;
        if (comp == null)
        {
            // With no explicit state, the workflow's default is used; a null default means the
            // caller has to name the state.
            comp = formWorkflow.getDefaultCompletionState();
        }
        if (comp == null)
        {
            String msg =
                    "Error signalling workflow completion - more than one completion is possible - " + "please include completion state in 'workflow complete' command";
            ELogger.log(Level.ERROR, msg, true);
            // Logged first and then thrown as InvalidCompletionStateException before the manager
            // or user is consulted, so no server call happens.
            throw new InvalidCompletionStateException(msg);
        }
        WorkflowManagement wm = getWorkflowManager();
        // Completion requires a signed-on user; an anonymous caller gets a FormException.
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to complete task";

        try
        {
            // Building the map queries the server for the task's out parameters, so its failures
            // are caught by the same handlers below.
            Map outParmsMap = buildOutParametersMap(userState);
            wm.complete(userState.getWfTaskId(), comp, outParmsMap, reason, userId);
        } catch (WorkflowManagementException e)
        {
            crash(e, errorMsg);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            crash(e, errorMsg);
        } catch (WorkflowSecurityException e)
        {
            return signalSecurityAccessDenied();
        }
        return "OK";
    }

    /**
     * Sends the task's out parameters one setOutputParameter call per field, instead of as one
     * map. Names are upper-cased to find form fields, and missing fields are logged and skipped.
     */
    private void updateOutParameters(HeadlessUserState userState, String reason) throws FormException, PersistenceException, ConcurrentUpdateException,
            WorkflowSecurityException, WorkflowManagementException
    {
        // An empty list skips the user check entirely, so nothing is sent and no signon is needed.
        List outParameters = getOutParametersForTask(userState);
        if (outParameters.size() > 0)
        {
            WorkflowManagement wm = getWorkflowManager();
            String userId = getAndCheckUserId(true);
            Iterator iter = outParameters.iterator();
            while (iter.hasNext())
            {
                // Out parameter names from the descriptor are upper-cased both for the field
                // lookup and as the name sent back.
                String fName = ((String) iter.next()).toUpperCase();
                Form form = formWorkflow.getForm();
                RuntimeFieldWrapper fWrapper = userState.getRuntimeWrapper().getFieldWrapper(fName);
                if (fWrapper == null)
                {
                    ELogger.log(Level.ERROR,
                            "Error setting workflow OUT parameter " + fName + " for form " + form.getId() + " - field " + fName + " does not exist", true);
                }
                else
                {
                    wm.setOutputParameter(userState.getWfTaskId(), fName, fWrapper.getInternalValue(), reason, userId);
                }
            }
        }
    }

    /**
     * Collects the current values of the task's out parameters, keyed by upper-cased name. A field
     * the form lacks is logged and left out, so the map can be smaller than the list. For example,
     * out parameters ["total", "Note"] on a form that only has TOTAL give {TOTAL: value} and log
     * an error for NOTE.
     */
    private Map buildOutParametersMap(HeadlessUserState userState) throws PersistenceException, FormException, WorkflowManagementException,
            ConcurrentUpdateException, WorkflowSecurityException
    {
        HashMap map = new HashMap();
        List outParameters = getOutParametersForTask(userState);
        if (outParameters.size() > 0)
        {
            for (Object outParameter : outParameters)
            {
                String fName = ((String) outParameter).toUpperCase();
                RuntimeFieldWrapper wrapper = userState.getRuntimeWrapper().getFieldWrapper(fName);
                if (wrapper == null)
                {
                    ELogger.log(Level.ERROR,
                            "Error setting workflow OUT parameter " + fName + " for form " + formWorkflow.getForm().getId() + " - field " + fName +
                                    " does not exist",
                            true);
                }
                else
                {
                    // The field's internal value is stored, not its displayed form.
                    map.put(fName, wrapper.getInternalValue());
                }
            }
        }
        return map;
    }

    /**
     * Sends caller-supplied values for the current task's out parameters. Every server exception,
     * including a security refusal, throws FormException, and "OK" is returned even when nothing
     * was sent.
     */
    public String setOutParameterValues(HeadlessUserState userState, Map paramMap, String reason) throws FormException
    {
        String errorMsg = "Failed to set output parameters for task " + userState.getWfTaskId();
        try
        {
            List outParameters = getOutParametersForTask(userState);
            if (outParameters.size() > 0)
            {
                WorkflowManagement wm = getWorkflowManager();
                String userId = getAndCheckUserId(true);
                // The map's keys are cast to String, so a non-String key raises
                // ClassCastException.
                for (Object o : paramMap.keySet())
                {
                    String paramName = (String) o;
                    // The match is exact and nothing is upper-cased here, so a key "amount" is
                    // rejected when the task declares "AMOUNT".
                    if (!outParameters.contains(paramName))
                    {
                        ELogger.log(Level.ERROR, "Error setting workflow OUT parameter " + paramName + " for task " + userState.getWfTaskId() +
                                " - parameter not defined as out parameter for this task's activity.", true);
                    }
                    else
                    {
                        wm.setOutputParameter(userState.getWfTaskId(), paramName, paramMap.get(paramName), reason, userId);
                    }
                }

            }
            else
            {
                // A task with no out parameters only logs; the user check is skipped and the
                // method still returns "OK".
                ELogger.log(Level.ERROR, "Error attempting to set output parametes for task " + userState.getWfTaskId() +
                        " - no output parameters defined for this task.", true);
            }
        } catch (WorkflowManagementException e)
        {
            crash(e, errorMsg);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            crash(e, errorMsg);
        } catch (WorkflowSecurityException e)
        {
            crash(e, errorMsg);
        }
        return "OK";
    }

    /**
     * Opens a task and returns its execution descriptor. Only PersistenceException is turned into
     * FormException; management, concurrency and security exceptions reach the caller unchanged.
     */
    public ExecutionDescriptor openTask(String taskId, String reason, ScriptContext context)
            throws FormException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to open task";

        try
        {
            return wm.openTask(taskId, context.getRuntimeWrapper().getUsersLanguageId(), reason, userId);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        }
        // crash always throws, so this null return is never reached; it is needed only because the
        // compiler cannot see that.
        return null;
    }

    /**
     * Makes no open call on the server; it only fetches the existing task's descriptor, so no
     * reason is recorded.
     */
    public ExecutionDescriptor reOpenTask(String taskId, ScriptContext context)
            throws FormException, WorkflowManagementException, ConcurrentUpdateException, WorkflowSecurityException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to re-open task";

        try
        {
            return wm.descriptorFor(taskId, context.getRuntimeWrapper().getUsersLanguageId(), userId);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        }
        return null;
    }

    /**
     * Starts a job and completes its named first task in one proxy request, then records the job
     * id. Parameters come from the FormWorkflow's declared out parameter names rather than from a
     * task descriptor.
     */
    public String openAndCompleteTask(HeadlessUserState userState, String procName, String taskName, String completionState, String owner, String reason)
            throws FormException
    {
        getWorkflowManager();
        String errorMsg = "Unable to open new job and first task";
        // Parameters are gathered before the state and user are settled, so the form's values as
        // they are now are what get sent.
        Map parms = getOutputParameterMap(userState);
        String comp = completionState;
        if (comp == null)
        {
            // The fixed constant is used here rather than getDefaultCompletionState, so this path
            // never throws InvalidCompletionStateException.
            comp = FormWorkflow.DEFAULT_COMPLETION_STATE;
        }
        // Read directly instead of through getAndCheckUserId; a null or empty id becomes "PUBLIC".
        String userId = SecurityUtil.getUserId();
        if (userId == null || userId.length() == 0)
            userId = USER_PUBLIC;

        try
        {
            WorkflowAPIRequest req = new WorkflowStartJobAPIRequest(userState.getFormEngine().getProxy(), procName, taskName, comp,
                    userState.getRuntimeWrapper().getUsersLanguageId(), parms, reason, owner, userId);
            WorkflowManagement.JobDescriptor desc = (WorkflowManagement.JobDescriptor) req.execute();
            userState.getRuntimeWrapper().setScriptFieldValueFromScript(SystemVariableType.$WF_JOB_ID, desc.getIdentifier());
        } catch (WorkflowManagementException e)
        {
            // Only this exact message is tolerated. It is logged as an error and "OK" is returned,
            // but the job id is not stored because execute threw before the assignment.
            if (!("Process attribute exception".equals(e.getMessage())))
                return signalLogicalError(e);
            else
            {
                ELogger.log(Level.ERROR, "Error setting workflow OUT parameters for form " + formWorkflow.getForm().getId() + "- " + e.getMessage() +
                        " - error has been ignored", true);
            }
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            crash(e, errorMsg);
        } catch (WorkflowSecurityException e)
        {
            return signalSecurityAccessDenied();
        } catch (WorkflowServerUnavailableException e)
        {
            crash(e, errorMsg);
        }

        return "OK";
    }

    /**
     * Assigns a task to an actor, or to the calling user when actorId is null; onlyIfUnassigned is
     * passed to the server unchanged. A concurrent update returns "LOCK_FAILURE" instead of
     * throwing.
     */
    public String assignTask(String taskId, String actorId, boolean onlyIfUnassigned, String reason) throws FormException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to assign task";
        String assignedTo = actorId;
        if (actorId == null)
        {
            assignedTo = userId;
        }

        try
        {
            wm.assign(taskId, assignedTo, onlyIfUnassigned, reason, userId);
        } catch (WorkflowManagementException e)
        {
            return signalLogicalError(e);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            return signalConcurrentUse(e);
        } catch (WorkflowSecurityException e)
        {
            return signalSecurityAccessDenied();
        }
        return "OK";
    }

    /**
     * Same defaulting and result mapping as assignTask, but calls forceAssign, which takes no
     * only-if-unassigned flag.
     */
    public String forceAssignTask(String taskId, String actorId, String reason) throws FormException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to force assign task";
        String assignedTo = actorId;
        if (actorId == null)
        {
            assignedTo = userId;
        }

        try
        {
            wm.forceAssign(taskId, assignedTo, reason, userId);
        } catch (WorkflowManagementException e)
        {
            return signalLogicalError(e);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            return signalConcurrentUse(e);
        } catch (WorkflowSecurityException e)
        {
            return signalSecurityAccessDenied();
        }
        return "OK";
    }

    /**
     * Follows the shared pattern used by the task, job and process commands below: a signon is
     * required, logic errors return "Error: ...", lock conflicts return "LOCK_FAILURE", security
     * refusals return "ACCESS_DENIED", and persistence failures throw.
     */
    public String pauseTask(String taskId, String reason) throws FormException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to pause task " + taskId;

        try
        {
            wm.pause(taskId, reason, userId);
        } catch (WorkflowManagementException e)
        {
            return signalLogicalError(e);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            return signalConcurrentUse(e);
        } catch (WorkflowSecurityException e)
        {
            return signalSecurityAccessDenied();
        }
        return "OK";
    }

    public String unpauseTask(String taskId, String reason) throws FormException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to unpause task " + taskId;

        try
        {
            wm.unpause(taskId, reason, userId);
        } catch (WorkflowManagementException e)
        {
            return signalLogicalError(e);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            return signalConcurrentUse(e);
        } catch (WorkflowSecurityException e)
        {
            return signalSecurityAccessDenied();
        }
        return "OK";
    }

    public String reexecuteTask(String taskId, String reason) throws FormException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to reexecute task " + taskId;

        try
        {
            wm.reexecute(taskId, reason, userId);
        } catch (WorkflowManagementException e)
        {
            return signalLogicalError(e);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            return signalConcurrentUse(e);
        } catch (WorkflowSecurityException e)
        {
            return signalSecurityAccessDenied();
        }
        return "OK";
    }

    /**
     * Skipping is carried out as the server's forceCompletion, which takes no completion state or
     * out parameters.
     */
    public String skipTask(String taskId, String reason) throws FormException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to skip task " + taskId;

        try
        {
            wm.forceCompletion(taskId, reason, userId);
        } catch (WorkflowManagementException e)
        {
            return signalLogicalError(e);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            return signalConcurrentUse(e);
        } catch (WorkflowSecurityException e)
        {
            return signalSecurityAccessDenied();
        }
        return "OK";
    }

    public String setTaskPriority(String taskId, int priority, String reason) throws FormException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to set priority for task " + taskId;

        try
        {
            // The priority is passed to the server with no range check here.
            wm.setPriority(taskId, priority, reason, userId);
        } catch (WorkflowManagementException e)
        {
            return signalLogicalError(e);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            return signalConcurrentUse(e);
        } catch (WorkflowSecurityException e)
        {
            return signalSecurityAccessDenied();
        }
        return "OK";
    }

    public String unassignTask(String taskId, String reason) throws FormException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to unassign task " + taskId;

        try
        {
            wm.unassign(taskId, reason, userId);
        } catch (WorkflowManagementException e)
        {
            return signalLogicalError(e);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            return signalConcurrentUse(e);
        } catch (WorkflowSecurityException e)
        {
            return signalSecurityAccessDenied();
        }
        return "OK";
    }

    public String cancelTask(String taskId, String reason) throws FormException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to cancel task " + taskId;

        try
        {
            wm.cancel(taskId, reason, userId);
        } catch (WorkflowManagementException e)
        {
            return signalLogicalError(e);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            return signalConcurrentUse(e);
        } catch (WorkflowSecurityException e)
        {
            return signalSecurityAccessDenied();
        }
        return "OK";
    }

    /**
     * Acts on a job id, not a task id, unlike the other cancel command.
     */
    public String cancelJob(String jobId, String reason) throws FormException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to cancel job " + jobId;

        try
        {
            wm.cancelJob(jobId, reason, userId);
        } catch (WorkflowManagementException e)
        {
            return signalLogicalError(e);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            return signalConcurrentUse(e);
        } catch (WorkflowSecurityException e)
        {
            return signalSecurityAccessDenied();
        }
        return "OK";
    }

    public String activateProcess(String processName, String reason) throws FormException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to activate process " + processName;

        try
        {
            wm.activateProcess(processName, reason, userId);
        } catch (WorkflowManagementException e)
        {
            return signalLogicalError(e);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            return signalConcurrentUse(e);
        } catch (WorkflowSecurityException e)
        {
            return signalSecurityAccessDenied();
        }
        return "OK";
    }

    public String quiesceProcess(String processName, String reason) throws FormException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to quiesce process " + processName;

        try
        {
            wm.quiesceProcess(processName, reason, userId);
        } catch (WorkflowManagementException e)
        {
            return signalLogicalError(e);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            return signalConcurrentUse(e);
        } catch (WorkflowSecurityException e)
        {
            return signalSecurityAccessDenied();
        }
        return "OK";
    }

    /**
     * Unlike the other process commands, a security refusal here throws FormException through
     * crash instead of returning "ACCESS_DENIED".
     */
    public String reinstateProcess(String processName, String reason) throws FormException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to reinstate process " + processName;

        try
        {
            wm.reinstateProcess(processName, reason, userId);
        } catch (WorkflowManagementException e)
        {
            return signalLogicalError(e);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            return signalConcurrentUse(e);
        } catch (WorkflowSecurityException e)
        {
            crash(e, errorMsg);
        }
        return "OK";
    }

    /**
     * Posts an event to one job. As in reinstateProcess, a security exception is thrown rather
     * than reported as "ACCESS_DENIED".
     */
    public String post(String jobId, String eventId, String reason) throws FormException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to post event " + eventId + " for job " + jobId;

        try
        {
            wm.post(jobId, eventId, reason, userId);
        } catch (WorkflowManagementException e)
        {
            return signalLogicalError(e);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            return signalConcurrentUse(e);
        } catch (WorkflowSecurityException e)
        {
            crash(e, errorMsg);
        }
        return "OK";
    }

    /**
     * Overload that posts an event to a process with an attribute map, not to one job. It has the
     * same security handling as the other post.
     */
    public String post(String process, String eventId, HashMap<String, String> attrs, String reason) throws FormException
    {
        WorkflowManagement wm = getWorkflowManager();
        String userId = getAndCheckUserId(true);
        String errorMsg = "Unable to post event " + eventId;

        try
        {
            // The manager's overload takes the attributes before the event id, which is the
            // reverse of this method's parameter order.
            wm.post(process, attrs, eventId, reason, userId);
        } catch (WorkflowManagementException e)
        {
            return signalLogicalError(e);
        } catch (PersistenceException e)
        {
            crash(e, errorMsg);
        } catch (ConcurrentUpdateException e)
        {
            return signalConcurrentUse(e);
        } catch (WorkflowSecurityException e)
        {
            crash(e, errorMsg);
        }
        return "OK";
    }

    /**
     * Fetches the manager singleton on every call and converts a lookup failure into
     * FormException; the null return is never reached because crash always throws.
     */
    private WorkflowManagement getWorkflowManager() throws FormException
    {
        String errorMsg = "Unable to access workflow API";
        try
        {
            return WorkflowManager.Instance();
        } catch (WorkflowManagementException e)
        {
            crash(e, errorMsg);
        }
        return null;
    }

    /**
     * Logs the server message at INFO, not ERROR, and returns it prefixed. A null message gives
     * "Error: null", because string concatenation renders null that way.
     */
    private String signalLogicalError(WorkflowManagementException e)
    {
        String msg = e.getMessage();
        ELogger.log(Level.INFO, e.getMessage(), true);
        return "Error: " + msg;
    }

    /**
     * The exception's details are neither logged nor returned; callers only see the fixed marker.
     */
    private String signalConcurrentUse(ConcurrentUpdateException e)
    {
        return "LOCK_FAILURE";
    }

    private String signalSecurityAccessDenied()
    {
        return "ACCESS_DENIED";
    }

    /**
     * Always throws. The message is extended with the exception's text when it has any; for
     * example "Unable to cancel job J1" and "not found" become "Unable to cancel job J1 - not
     * found". Only this text is passed to the new FormException.
     */
    private void crash(Exception e, String message) throws FormException
    {
        e.printStackTrace();
        if (e.getMessage() != null)
            message += " - " + e.getMessage();
        ELogger.log(Level.ERROR, message, true);
        throw new FormException(message);
    }

    /**
     * True only when the user state carries a non-empty task id; opening a job records a job id,
     * which does not affect this.
     */
    public boolean isFormRunningInWorkflowContext(HeadlessUserState userState)
    {
        return !(StringUtil.isStringNullOrEmpty(userState.getWfTaskId()));
    }

    /**
     * Maps each declared out parameter name, used as is with no upper-casing, to its field's
     * internal value. Unlike buildOutParametersMap, a missing field keeps its name with a null
     * value instead of being left out.
     */
    private Map<String, String> getOutputParameterMap(HeadlessUserState userState) throws FormException
    {
        HashMap<String, String> map = new HashMap<String, String>();
        for (String fName : formWorkflow.getOutParameterNames())
        {
            RuntimeFieldWrapper wrapper = userState.getRuntimeWrapper().getFieldWrapper(fName);
            map.put(fName, wrapper != null ? wrapper.getInternalValue() : null);
        }
        return map;
    }


}
