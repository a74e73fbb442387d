/*
 * Supplies a form system variable with the creation date of the workflow job the form is running
 * in, turned into a Julian day value by DateFormat.getDateAsJulianDays.
 */
package com.evvalio.ufs.kernel.systemVariable.workflow;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.workflow.server.RuntimeJob;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.process.JobContext;

import java.util.Calendar;

/**
 * This class handles getting of the current jobs creation date as a julian date.
 * 
 */
public class CreationDate extends SystemField {

    public Object getValue(RuntimeHeadless baseRuntime, HeadlessUserState state)
            throws FormException {
        // The cast needs a workflow job runtime; any other RuntimeHeadless throws
        // ClassCastException here, unlike WorkflowJobId, which checks first.
        RuntimeJob runtime = (RuntimeJob) baseRuntime;
        JobContext job = runtime.getJobContext();
        Job workflowJob = job.getJob();
        // Calendar.getInstance uses the default time zone, so the day taken from the creation time
        // depends on that zone.
        Calendar cal = Calendar.getInstance();
        cal.setTime(workflowJob.getCreationTime());
        return DateFormat.getDateAsJulianDays(cal);
    }
}
