package com.evvalio.ufs.kernel.systemVariable.workflow;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;
import com.evvalio.ufs.workflow.server.RuntimeJob;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.process.JobContext;

/**
 * This class handles getting and setting of the current job's dynamically evaluated 
 * resource owner as a string.
 * 
 * NOTE: This variable may only be used in forms that are expected to run in a workflow environment.
 * Otherwise, a run-time exception is thrown when the Run-time module is processing the file.
 * 
 */
public class OwnerResource extends SystemField {
    /** gets the resource */
    @Override
    public Object getValue(RuntimeHeadless aBaseRuntime, HeadlessUserState aUserState)
            throws FormException {
        // This cast is outside the try block, so a non-workflow runtime gives a raw
        // ClassCastException rather than a FormException.
        RuntimeJob runtime = (RuntimeJob) aBaseRuntime;
        JobContext job = runtime.getJobContext();
        Job workflowJob = job.getJob();
        try {
            // The owner is evaluated afresh on each read through the form engine proxy. Any
            // failure is wrapped in a FormException that keeps the original as its cause.
            return workflowJob.getDynamicallyEvaluatedOwner("Control Field Caller", aBaseRuntime.getFormEngine().getProxy());
        } catch (Exception e) {
            e.printStackTrace();
            throw new FormException(
                "Failed to get value for system variable $OWNER_RESOURCE: " + e.getMessage(), e);
        }
    }
    /** sets the resource */
    @Override
    public void setValue(RuntimeHeadless aBaseRuntime, HeadlessUserState aUserState,
                         Object aValue) throws FormException {
        RuntimeJob runtime = (RuntimeJob) aBaseRuntime;
        JobContext jobContext = runtime.getJobContext();
        Job job = jobContext.getJob();
        try {
            // A non-String value fails this cast inside the try block and is reported as a
            // FormException. A null value passes the cast.
            job.setJobOwner((String) aValue);
        } catch (Exception e) {
            e.printStackTrace();
            throw new FormException(
                "Failed to set value for system variable $OWNER_RESOURCE: " + e.getMessage(), e);
        }
    }
}
