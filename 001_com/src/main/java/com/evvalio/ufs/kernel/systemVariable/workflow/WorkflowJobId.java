/*
 * Supplies a form system variable with the identifier of the workflow job the form runs in. The
 * identifier is built from the job's process name, process version and sequence through a
 * JobDescriptorImpl.
 */
package com.evvalio.ufs.kernel.systemVariable.workflow;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;
import com.evvalio.ufs.workflow.server.RuntimeJob;
import com.evvalio.ufs.workflow.server.enactment.Job;
import com.evvalio.ufs.workflow.server.enactment.JobDescriptorImpl;
import com.evvalio.ufs.workflow.server.process.JobContext;

/**
 * This class handles giving the Workflow Job Id for this form.
 * Outside a workflow job the value is null.
 * 
 */
public class WorkflowJobId extends SystemField {
	
	 /** Overrides SystemField */
	public Object getValue(RuntimeHeadless baseRuntime, 
	                       HeadlessUserState runtimeMode) throws FormException {
		
		// This guard lets forms that run outside a workflow job read null instead of failing on
		// the cast below.
		if (!(baseRuntime instanceof RuntimeJob)) {
			return null;
		}
		
    	RuntimeJob runtime = (RuntimeJob) baseRuntime;
        JobContext job = runtime.getJobContext();
        Job workflowJob = job.getJob();
        
    	// A new descriptor is built on each read from these three job values, and its identifier
    	// is the returned value.
    	JobDescriptorImpl desc = new JobDescriptorImpl(workflowJob.getProcessName(), workflowJob.getProcessVersion(), workflowJob.getSequence());
		return desc.getIdentifier();
	}
}
