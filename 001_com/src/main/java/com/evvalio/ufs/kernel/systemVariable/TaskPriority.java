package com.evvalio.ufs.kernel.systemVariable;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormEngine;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.utility.ConcurrentUpdateException;
import com.evvalio.ufs.workflow.server.RuntimeJob;
import com.evvalio.ufs.workflow.server.enactment.InteractiveTaskEnactment;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.WorkflowUserState;
import com.evvalio.ufs.workflow.server.enactment.state.State;
import com.evvalio.ufs.workflow.server.process.JobContext;
import com.evvalio.ufs.workflow.server.process.Task;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
* Returns the priority of the most recent instance of the task specified by the field name.
* If the instance has not yet been created, returns the priority of the corresponding
* task in the process model.
*/
public class TaskPriority extends TaskLevelAttribute {
    public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
        WorkflowUserState wus = (WorkflowUserState)userState;
        NodeEnactment ne = wus.getNodeEnactment();
        String fieldName = this.getFieldName();
        RuntimeJob rtJob = (RuntimeJob)headless;
        JobContext jc = rtJob.getJobContext();

        // Here the check comes before the try, so it runs before any lookup.
        if (ne == null)
            throw new FormException("Error fetching value for " + fieldName
                    + ". No Script context found. Task level attributes only available from scripts.");
        try {
            // Searches the whole job, not just the script's stream as the other attributes do. If
            // there is no enactment yet, the priority from the process model is used.
            InteractiveTaskEnactment enactment = this.latestInteractiveTaskEnactment(jc, fieldName);

            if (enactment != null) {
                // The value is a BigDecimal so that it matches what setValue expects to receive.
                return new BigDecimal(enactment.getPriority());
            } else {
                Task task = this.getTask(jc, fieldName);
                if (task == null) {
                    throw new FormException("Task not found: " + extractTaskName(fieldName));
                }
                return new BigDecimal(task.getPriority());
            }
        }
        catch (SQLException e) {
            throw new FormException(e);
        }
    }

    /**
     * Sets the priority of the future instance of the task (specified by the field name) to the
     * provided value. If the task instance is currently live, sets the priority to take effect 
     * immediately. The system variable prefix (i.e. <tt>$WF_</tt>) and suffix 
     * (i.e. <tt>_PRIORITY</tt>) must be stripped off the system variable name to get the task name.
     * 
     * @param headless  the current runtime context.
     * @param userState the user state (contains the node enactment)
     * @param value  the new priority for the system variable.
     * 
     */   
    public void setValue(RuntimeHeadless headless, HeadlessUserState userState, Object value) throws FormException {
        // Assigns the priority now if an instance is live, otherwise for the next instance.
        FormEngine engine = headless.getFormEngine();
        WorkflowUserState wus = (WorkflowUserState)userState;
        NodeEnactment ne = wus.getNodeEnactment();
        String fieldName = this.getFieldName();
        RuntimeJob rtJob = (RuntimeJob)headless;
        JobContext jobContextForSysVar = rtJob.getJobContext();

        Job jobForSysVar = jobContextForSysVar.getJob();
        if (ne == null)
            throw new FormException("Error setting value for " + fieldName
                    + ". No Script context found. Task level attributes only available from scripts.");
        Job launchingJob = ne.getJob();

        try {
            // The value must be a BigDecimal or a ClassCastException is thrown. intValue drops any
            // fraction (3.9 becomes 3), and values outside the int range wrap around.
            int priority = ((BigDecimal)value).intValue();
            // True when the job that owns the variable is the parent of the launching job: process
            // name, version and sequence all match.
            if (jobForSysVar.getProcessName().equals(launchingJob.getParentProcessName())
                    && launchingJob.getParentProcessVersion() == jobForSysVar.getProcessVersion()
                    && launchingJob.getParentJobSequence() == jobForSysVar.getSequence()) {
                // we're setting a variable on the parent job (this may be a sub process)
                InteractiveTaskEnactment enactment = this.latestLiveInteractiveTaskEnactment(jobContextForSysVar,
                        fieldName);

                // Only these four states take the change at once. In any other state, or with no
                // live enactment, the value is kept as the future priority.
                if (enactment != null && (enactment.getState().equals(State.Unassigned) || enactment.getState().equals(State.Waiting) || enactment.getState().equals(State.Active) || enactment.getState().equals(State.Paused))) {
                    enactment.setPriority(priority, "from script", "script", engine.getProxy());
                } else {
                    String taskName = extractTaskName(fieldName);
                    jobForSysVar.setFuturePriority(taskName, priority, engine.getProxy());
                }
            } else {
                // we're in the child job, so we're setting priority on the parent variable and the variable name is
                // given in the context of the launching job
                String taskName = extractTaskName(fieldName);
                // The task name is taken relative to the launching job, so the future priority is
                // stored on that job.
                launchingJob.setFuturePriority(taskName, priority, engine.getProxy());
            }
        }
        catch (SQLException e) {
            throw new FormException(e);
        }
        catch (ConcurrentUpdateException e) {
            throw new FormException(e);
        }
    }

    /*
     * Return the system variable type 
     */
    protected String getSuffix() {
        return "PRIORITY";
    }
}
