/*
 * Pairs a form id with its project id for form listings, ordering items by project and then by
 * form.
 */
package com.evvalio.ufs.kernel;

import java.io.Serializable;

public class FormWorkflowListItem implements Serializable, Comparable {
	
	private String formId, projectId;
	
	public FormWorkflowListItem(String formId, String projectId) {
		this.formId = formId;
		this.projectId = projectId;
	}

	public String getFormId() { return formId; }
	public String getProjectId() { return projectId; }
	
	public void setFormId(String value) {
		formId = value;
	}
	
	public void setProjectId(String value) {
		projectId = value;
	}

	/**
	 * Compares project ids first and form ids only within the same project, so (P1,F9) sorts
	 * before (P2,F1). A null project id in either item throws NullPointerException.
	 */
	public int compareTo(Object itemIn) {
		FormWorkflowListItem item = (FormWorkflowListItem)itemIn;
		if (item.getProjectId().equals(projectId))
			return formId.compareTo(item.getFormId());
		else
			return projectId.compareTo(item.getProjectId());
	}

	@Override
	public String toString() {
		return "Project: " + projectId + "," + "Form: " + formId;
	}
}
