/*
 * Holds a script's text as a DesignerNoteObject; each new script starts with a fresh DesignerNote,
 * and scripts are ordered by their id.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.designer.server.DesignerNote;
import com.evvalio.ufs.kernel.DesignerNoteObject;
import com.evvalio.ufs.runtime.logging.ELogger;

import org.apache.log4j.Level;

/**
 * This class represents an abstract script with its script text.
 */
public abstract class Script extends DesignerNoteObject 
	implements ScriptTextOwner, Cloneable, Comparable<Script>{

	private String script;

	public Script(String id) {
		super(id);
		setDesignerNote(new DesignerNote());
	}
	public String getScriptText() {
		return script;
	}

	public void setScriptText(String text) {
		script = text;
	}
	/**
	 * A CloneNotSupportedException is logged and turned into a null result instead of being
	 * thrown, so callers must check for null.
	 */
	public Object clone() {
		
		try {

			Script clone = (Script) super.clone();
			return clone;
			
		}
		catch (CloneNotSupportedException e) {
			String msg = "Error cloning script " + id + " " + e.getMessage();
			ELogger.log(Level.ERROR, msg, false);
			return null;
		}
	}
	
	
	/**
	 * Orders scripts by id.
	 */
	public int compareTo(Script o) {
		// Uses String.compareTo on the ids, so the ordering is case-sensitive and a null id on
		// either side throws.
		return id.compareTo(o.id);
	}	

}
