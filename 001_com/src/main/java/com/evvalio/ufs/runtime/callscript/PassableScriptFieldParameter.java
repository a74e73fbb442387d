/*
 * Passes a caller's script field into a called script. It first checks that the field's type is
 * equivalent to the type the receiving parameter declares. It then registers the caller's own
 * field object, not a new one, in the called script's context under a generated parameter name.
 */
package com.evvalio.ufs.runtime.callscript;

import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.ScriptField;
import com.evvalio.ufs.runtime.events.ScriptCommandTextNode;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;

import org.apache.log4j.Level;

public class PassableScriptFieldParameter implements PassableScriptParameter {
	private ScriptField sf;
	public PassableScriptFieldParameter(ScriptField sf) {
		this.sf = sf;
	}

	public void importVariable(ScriptContext scriptContext, ReceivableScriptParameter receivingParameter, String receivingScriptName, ScriptCommandTextNode scriptNode) throws FormException {
		String passedType = sf.getScriptFieldInputType().getTypeID();
		// On a type mismatch the message is logged at ERROR and thrown as FormException, and
		// nothing is added to the context.
		if (!FieldInputTypes.areTypesEquivalent(passedType,receivingParameter.getType())) {
			String m = "Callscript error: received parameter types do not match caller types for script "+receivingScriptName+", parameter "+receivingParameter.getName()+", expecting "+receivingParameter.getType()+", received "+passedType;
			ELogger.log(Level.ERROR, m, true);
			throw new FormException(m);
		}
		String newParmName = scriptNode.createParameterName(receivingParameter.getName(), scriptContext);
		scriptContext.addLocalScriptField(newParmName, sf);
	}
}
