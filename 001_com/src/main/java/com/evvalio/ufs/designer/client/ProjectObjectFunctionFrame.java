package com.evvalio.ufs.designer.client;

/**
 * Implemented by function frames that can report the id of the project they belong to.
 */
public interface ProjectObjectFunctionFrame {
	
	/** Gets the id of this frames project */
	public String getProjectId();

}
