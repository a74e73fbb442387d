/*
 * Declares the one step that each kind of passed callscript argument implements to place itself
 * into the called script's context.
 */
package com.evvalio.ufs.runtime.callscript;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.events.ScriptCommandTextNode;
import com.evvalio.ufs.scripts.ScriptContext;

public interface PassableScriptParameter {
	public void importVariable(ScriptContext scriptContext, ReceivableScriptParameter receivingParameter, String receivingScriptName, ScriptCommandTextNode scriptNode) throws FormException;

}
