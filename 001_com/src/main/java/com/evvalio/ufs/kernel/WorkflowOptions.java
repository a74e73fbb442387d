/*
 * Holds three workflow settings as plain strings with getters and setters; nothing validates them,
 * and each stays null until its setter is called.
 */
package com.evvalio.ufs.kernel;

import java.io.Serializable;

/**
 * Stores the workflow options
 */

public class WorkflowOptions implements Serializable {
	/**
	 * None of the three fields is transient, so all of them are carried when the object is
	 * serialized.
	 */
	private String priorityMappingListName;
	private String defaultErrorRecoveryProcess;
	private String errorRecoveryEmailRecipient;

	public String getPriorityMappingListName() {
		return priorityMappingListName;
	}

	public void setPriorityMappingListName(String listName) {
		this.priorityMappingListName = listName;
	}
	
	public String getDefaultErrorRecoveryProcess() {
		return defaultErrorRecoveryProcess;
	}

	public void setDefaultErrorRecoveryProcess(String defaultErrorRecoveryProcess) {
		this.defaultErrorRecoveryProcess = defaultErrorRecoveryProcess;
	}
	
	public String getErrorRecoveryEmailRecipient() {
		return errorRecoveryEmailRecipient;
	}

	public void setErrorRecoveryEmailRecipient(String errorRecoveryEmailRecipient) {
		this.errorRecoveryEmailRecipient = errorRecoveryEmailRecipient;
	}

}
