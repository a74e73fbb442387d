/*
 * Defines how a parsed callscript argument is turned into the runtime parameter handed to the
 * called script; implementations are serializable.
 */
package com.evvalio.ufs.validation.callscript;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.callscript.PassableScriptParameter;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.validation.Node;

import java.io.Serializable;

/**
 * Interface for the different types of parameters allowed in a callscript  
 */
public interface CallscriptParameter extends Serializable
{
	
	/**
	 * Resolved at call time; the literal form ignores all three arguments.
	 */
	public abstract PassableScriptParameter getPassableParameter(ScriptContext scriptContext, 
															CallscriptParameter param,
														  	Node node)
														  	throws FormException;	
}
