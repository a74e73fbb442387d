/*
 * Pairs a generated action script with a flag recording whether it has been saved; ordering
 * follows the wrapped scripts' own ordering.
 */
package com.evvalio.ufs.designer.client.scripts.action;

import com.evvalio.ufs.validation.ActionScript;

/**
 * 
 * This represents a generated action script and whether it has been saved
 * 
 */
public class GeneratedScript implements Comparable<GeneratedScript> {

	private ActionScript actionScript;
	/**
	 * False at construction; setSaved only sets it to true, so it never returns to false.
	 */
	private boolean saved;
	
	public GeneratedScript(ActionScript actionScript) {
		super();
		this.actionScript = actionScript;
	}

	public void setSaved() {
		saved = true;
	}
	
	public boolean isSaved() {
		return saved;
	}
	
	public ActionScript getActionScript() {
		return actionScript;
	}

	/**
	 * Ordering is delegated entirely to the action scripts.
	 */
	public int compareTo(GeneratedScript o) {
		return actionScript.compareTo(o.getActionScript());
	}

}
