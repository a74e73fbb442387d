package com.evvalio.ufs.kernel.systemVariable;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.IUFSServletContextProxy;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.workflow.server.RuntimeJob;
import com.evvalio.ufs.workflow.server.enactment.InteractiveTaskEnactment;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.WorkflowUserState;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.process.JobContext;

import java.sql.SQLException;

/**
 * Reads or sets the resource of the task associated with the specified system variable.
 */
public class TaskResource extends TaskLevelAttribute {
    /**
     * Unlike the other attributes, this needs no node enactment. It returns the actor id of the
     * latest enactment found anywhere in the job.
     */
    public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
        String fieldName = this.getFieldName();
        RuntimeJob rtJob = (RuntimeJob)headless;
        JobContext jc = rtJob.getJobContext();

        try {
            InteractiveTaskEnactment enactment = this.latestInteractiveTaskEnactment(jc, fieldName);
            if (enactment == null) {
                throw new FormException("Task not found: " + extractTaskName(fieldName));
            }
            return enactment.getActorId();
        }
        catch (SQLException e) {
            throw new FormException(e);
        }
    }

    /**
     * Sets the resource for the task.
     * <p>
     * <i><b>NOTE:</b> this method will swallow the <code>{@link
     * SystemVariableAccessException}</code> that is thrown to save
     * breaking the API contract. </i>
     * </p>
     */
    public void setValue(RuntimeHeadless headless, HeadlessUserState userState, Object value) throws FormException {
        // Assigns the actor now if an instance is live, otherwise for the next instance.
        try {
            WorkflowUserState wus = (WorkflowUserState) userState;
            NodeEnactment ne = wus.getNodeEnactment();
            String fieldName = this.getFieldName();
            RuntimeJob rtJob = (RuntimeJob)headless;
            JobContext jobContextForSysVar = rtJob.getJobContext();

            Job jobForSysVar = jobContextForSysVar.getJob();
            if (ne == null)
                throw new FormException("Error setting value for " + fieldName
                        + ". No Script context found. Task level attributes only available from scripts.");
            Job launchingJob = ne.getJob();

            IUFSServletContextProxy proxy = headless.getFormEngine().getProxy();
            if (jobForSysVar.getProcessName().equals(launchingJob.getParentProcessName())
                    && launchingJob.getParentProcessVersion() == jobForSysVar.getProcessVersion()
                    && launchingJob.getParentJobSequence() == jobForSysVar.getSequence()) {
                // we're setting a variable on the parent job (this may be a sub process)
                InteractiveTaskEnactment enactment = this.latestLiveInteractiveTaskEnactment(jobContextForSysVar,
                        fieldName);

                // Only these four states take the new actor at once. Otherwise the actor is stored
                // for the next instance of the task.
                if (enactment != null && (enactment.getState().equals(State.Unassigned) || enactment.getState().equals(State.Waiting) || enactment.getState().equals(State.Active) || enactment.getState().equals(State.Paused))) {
                    try {
                        // this is necessary so that callbacks during the set direct call to the
                        // current context
                        enactment.setDynamicProxy(proxy);
                        // Any exception here, including a value that is not a String, is wrapped
                        // and later swallowed. In the two future branches, a non-String value
                        // throws ClassCastException to the caller.
                        enactment.setActorId((String) value, true, "from script", "script");
                        enactment.setDynamicProxy(null);
                    }
                    catch (Exception e) {
                        // The message names the value and the task, which is the only trace left
                        // once the exception is swallowed.
                        throw new SystemVariableAccessException("Failed to set resource " + value + " on task: " + extractTaskName(fieldName), e);
                    }
                } else {
                    String taskName = extractTaskName(fieldName);
                    jobForSysVar.setFutureActorId(taskName, (String) value, proxy);
                }
            } else {
                // we're in the child job, so we're setting resource on the parent variable and the variable name is
                // given in the context of the launching job
                String taskName = extractTaskName(fieldName);
                launchingJob.setFutureActorId(taskName, (String) value, proxy);
            }
        }
        catch (SQLException e) {
            throw new FormException(e);
        } catch (SystemVariableAccessException e) {
            // The failure is only printed to standard error; the caller carries on as if the set
            // succeeded.
            e.printStackTrace();
        }
    }

    /*
     * Return the system variable type
     */
    protected String getSuffix() {
        return "RESOURCE";
    }
}
