/*
 * Passes a literal argument from a callscript call into the called script. The literal's text
 * becomes the value of a new local field. That field takes the receiving parameter's declared type
 * and is registered under a parameter name built for the called script's context.
 */
package com.evvalio.ufs.runtime.callscript;

import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.events.ScriptCommandTextNode;
import com.evvalio.ufs.runtime.local.LocalScriptField;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.validation.callscript.CallscriptParameterLiteral;

public class PassableLiteralParameter implements PassableScriptParameter {
	private CallscriptParameterLiteral parameter;

	public PassableLiteralParameter(CallscriptParameterLiteral parameter) {
		this.parameter = parameter;
	}

	@Override
	public void importVariable(ScriptContext scriptContext, ReceivableScriptParameter receivingParameter, String receivingScriptName, ScriptCommandTextNode scriptNode) throws FormException {
		String newParmName = scriptNode.createParameterName(receivingParameter.getName(), scriptContext);
		FieldInputType receivingType = FieldInputTypes.findInputType(receivingParameter.getType());
		// A new field is created on each call, so the caller shares no field object with the
		// called script for a literal.
		LocalScriptField lsf = new LocalScriptField(receivingType, newParmName);
		lsf.setValue(scriptContext.getRuntimeHeadless(), scriptContext.getUserState(), parameter.getText());
		scriptContext.addLocalScriptField(newParmName, lsf);
	}
}
