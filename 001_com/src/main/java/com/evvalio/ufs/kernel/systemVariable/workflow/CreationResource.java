package com.evvalio.ufs.kernel.systemVariable.workflow;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;
import com.evvalio.ufs.workflow.server.RuntimeJob;
import com.evvalio.ufs.workflow.server.process.JobContext;
import com.evvalio.ufs.workflow.server.process.ProcessVersion;

/**
 * This class handles getting of the creator resource of the current job's process version.
 * 
 * NOTE: This variable may only be used in forms that are expected to run in a workflow environment. 
 * Otherwise, a run-time exception is thrown when the Run-time module is processing the file. 
 * 
 */
public class CreationResource extends SystemField {

    public Object getValue(RuntimeHeadless baseRuntime, HeadlessUserState state)
            throws FormException {
        // Outside a workflow job this cast throws ClassCastException instead of returning null.
        RuntimeJob runtime = (RuntimeJob) baseRuntime;
        JobContext job = runtime.getJobContext();
        // The creator comes from the process version the job runs, not from the job itself.
        ProcessVersion v = job.getVersionedProcess();
        return v.getCreator();
    }
}
