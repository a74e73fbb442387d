/*
 * Lets any holder of script text be read and replaced through one get/set pair.
 */
package com.evvalio.ufs.validation;

public interface ScriptTextOwner {
	
	public String getScriptText ();
	public void setScriptText (String txt);
	
}
