/*
 * Carries the results of FormWorkflow.getFormWorkflowInfo: the form id and whether the form is
 * workflow aware and exists. The state and parameter lists are set through what it inherits from
 * InteractiveActivityInfo.
 */
package com.evvalio.ufs.kernel;

import com.evvalio.ufs.workflow.server.process.activity.InteractiveActivityInfo;

public class FormWorkflowInfo extends InteractiveActivityInfo {
	
	private boolean workFlowAware;
	private String formId;
	/**
	 * False until setExists is called; getFormWorkflowInfo sets it true before querying.
	 */
	private boolean exists;
	
	public String getFormId() { return formId; }
	public boolean isWorkFlowAware() { return workFlowAware; }
	
	public void setFormId(String value) {
		formId = value;
	}
	
	public void setWorkFlowAware(boolean value) {
		workFlowAware = value;
	}
	
	public boolean isExists() { return exists; }
	public void setExists(boolean value) {
		exists = value;
	}
}
