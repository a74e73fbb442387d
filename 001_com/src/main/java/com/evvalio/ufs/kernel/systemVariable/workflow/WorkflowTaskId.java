package com.evvalio.ufs.kernel.systemVariable.workflow;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;
import com.evvalio.ufs.runtime.SystemField;

/**
 * This class handles getting the current workflow task id from the user state.
 * Without a user state the value is null.
 * 
 */
public class WorkflowTaskId extends SystemField {
	
	 /** Overrides SystemField */
	 public Object getValue(RuntimeHeadless baseRuntime, 
	                          HeadlessUserState   runtimeMode)
	                       throws FormException {
	 	// A missing user state gives null instead of a NullPointerException.
	 	if (runtimeMode == null) {
	 		return null;
	 	}
		return runtimeMode.getWfTaskId();
	}
}
