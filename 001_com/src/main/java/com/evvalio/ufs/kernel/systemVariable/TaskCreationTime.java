/*
 * Gives scripts the time of day at which the newest enactment of the named task was created,
 * formatted by Helper.getTimehhmm, so the date part is dropped. getValue casts the runtime to a
 * RuntimeJob and the user state to a WorkflowUserState. The base class then turns the variable
 * name into a task name and searches the current node's work stream for the latest enactment.
 */
package com.evvalio.ufs.kernel.systemVariable;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.workflow.server.RuntimeJob;
import com.evvalio.ufs.workflow.server.enactment.InteractiveTaskEnactment;
import com.evvalio.ufs.workflow.server.enactment.NodeEnactment;
import com.evvalio.ufs.workflow.server.enactment.WorkflowUserState;
import com.evvalio.ufs.workflow.server.process.JobContext;

import java.sql.SQLException;

/**
 * Return the creation time of the most recent instance of the task specified by the field name.
 */
public class TaskCreationTime extends TaskLevelAttribute {
    public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
        WorkflowUserState wus = (WorkflowUserState)userState;
        NodeEnactment ne = wus.getNodeEnactment();
        String fieldName = this.getFieldName();

        RuntimeJob rtJob = (RuntimeJob)headless;
        JobContext jc = rtJob.getJobContext();

        try {
            // Only a script supplies a node enactment; this FormException is not caught by the
            // SQLException handler and reaches the caller directly.
            if (ne == null)
                throw new FormException("Error fetching value for " + fieldName
                        + ". No Script context found. Task level attributes only available from scripts.");
            else {
                InteractiveTaskEnactment enactment = this.getLatestEnactment(jc, fieldName, ne.getStream());
                // Null here means the work stream holds no enactment of the extracted task name.
                if (enactment == null) {
                    throw new FormException("Task not found: " + extractTaskName(fieldName));
                }
                // The creation timestamp is loaded into a CalendarDate because Helper.getTimehhmm
                // takes that type rather than a Date.
                CalendarDate time = new CalendarDate();
                time.set(enactment.getCreationTime());
                return Helper.getTimehhmm(time);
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
        // Stripped with its separator by extractTaskName, so $WF_Review_CREATION_TIME yields
        // Review.
        return "CREATION_TIME";
    }
}
