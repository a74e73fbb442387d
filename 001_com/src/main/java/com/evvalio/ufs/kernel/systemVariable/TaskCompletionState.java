/*
 * Gives scripts the completion state of the newest enactment of the task whose name is embedded in
 * the variable name. getValue takes the node enactment from the workflow user state and the job
 * context from the runtime job, which must be a WorkflowUserState and a RuntimeJob or the casts
 * fail. The base class then strips the prefix and this suffix to get the task name and looks up
 * the latest enactment in the node's work stream.
 */
package com.evvalio.ufs.kernel.systemVariable;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.workflow.server.RuntimeJob;
import com.evvalio.ufs.workflow.server.enactment.InteractiveTaskEnactment;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.WorkflowUserState;
import com.evvalio.ufs.workflow.server.process.JobContext;

import java.sql.SQLException;

/**
 * Return the completion state of the most recent instance of the task specified by the field name.
 */
public class TaskCompletionState extends TaskLevelAttribute {
    public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
        WorkflowUserState wus = (WorkflowUserState)userState;
        NodeEnactment ne = wus.getNodeEnactment();
        String fieldName = this.getFieldName();
        RuntimeJob rtJob = (RuntimeJob)headless;
        JobContext jc = rtJob.getJobContext();

        try {
            // Without a node enactment there is no work stream to search, so the call must come
            // from a script; this FormException passes straight out, since only SQLException is
            // caught below.
            if (ne == null)
                throw new FormException("Error fetching value for " + fieldName
                        + ". No Script context found. Task level attributes only available from scripts.");
            else {
                InteractiveTaskEnactment enactment = this.getLatestEnactment(jc, fieldName, ne.getStream());
                if (enactment == null) {
                    throw new FormException("Task not found: " + extractTaskName(fieldName));
                }
                return enactment.getCompletionState();
            }
        }
        catch (SQLException e) {
            throw new FormException(e);
        }
    }

    /*
     * Return the system variable type 
     */
    protected String getSuffix() {
        // extractTaskName removes this suffix plus one separator, so $WF_Review_COMPLETION_STATE
        // yields Review.
        return "COMPLETION_STATE";
    }
}
