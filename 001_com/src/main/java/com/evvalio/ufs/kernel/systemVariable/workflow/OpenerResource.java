package com.evvalio.ufs.kernel.systemVariable.workflow;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;
import com.evvalio.ufs.workflow.server.RuntimeJob;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.process.JobContext;

/**
 * This class handles giving the resource that opened the current job.
 * 
 * NOTE: This variable may only be used in forms that are expected to run in a workflow environment.
 * Otherwise, a run-time exception is thrown when the Run-time module is processing the file. 
 * 
 */
public class OpenerResource extends SystemField {
    public Object getValue(RuntimeHeadless baseRuntime, HeadlessUserState state)
            throws FormException {
        // Outside a workflow job this cast throws ClassCastException.
        RuntimeJob runtime = (RuntimeJob) baseRuntime;
        JobContext job = runtime.getJobContext();
        Job workflowJob = job.getJob();
        // The opener is returned as held by the job, with no conversion.
        return workflowJob.getOpener();
    }
}
