/*
 * Supplies a form system variable with the creation time of the current workflow job, as the
 * string Helper.getTimehhmm builds from a CalendarDate loaded with that time.
 */
package com.evvalio.ufs.kernel.systemVariable.workflow;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.Helper;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;
import com.evvalio.ufs.utility.CalendarDate;
import com.evvalio.ufs.workflow.server.RuntimeJob;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.process.JobContext;

/**
 * This class handles getting of the current job's creation time as a string.
 * 
 */
public class CreationTime extends SystemField {

    public Object getValue(RuntimeHeadless state, HeadlessUserState mode)
            throws FormException {
        // The cast needs a workflow job runtime; outside a job it throws ClassCastException before
        // any time is read.
        RuntimeJob runtime = (RuntimeJob) state;
        JobContext job = runtime.getJobContext();
        Job workflowJob = job.getJob();
        CalendarDate cal = new CalendarDate();
        cal.set(workflowJob.getCreationTime());
        // Only the time of day is returned here; the date of the same creation time is served by
        // CreationDate.
        return Helper.getTimehhmm(cal);
    }
}
