/*
 * Holds a script's declaration of the parameters it receives from a calling script. setParameters
 * parses the declaration text into typed, named parameters. When executed, each declared parameter
 * is bound by position either to the value the caller passed or, for a missing non-table value, to
 * a new local variable of the declared type. The caller's parameters are cleared from the context
 * afterwards, even when binding fails.
 */
package com.evvalio.ufs.runtime.events;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.callscript.PassableScriptParameter;
import com.evvalio.ufs.runtime.callscript.ReceivableScriptParameter;
import com.evvalio.ufs.runtime.local.LocalScriptField;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.Utility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.apache.log4j.Level;

public class ScriptCommandTextNode implements Executable, Cloneable, Serializable {
	private ArrayList<ReceivableScriptParameter> parameters = new ArrayList<ReceivableScriptParameter>();
	/**
	 * Set when the declaration is not the script's first statement; execution then throws a
	 * FormException before any parameter is bound.
	 */
	private boolean incorrectPosition = false;
	private String actionScriptId;

	public ScriptCommandTextNode(String actionScriptId) {
		this.actionScriptId = actionScriptId;
	}

	public void execute(RunnableContext ctx) throws FormException {
		if (incorrectPosition) {
			String m = "Script statement is incorrectly positioned - must be the first statement in script " + actionScriptId;
			ELogger.log(Level.ERROR, m, true);
			throw new FormException(m);
		}

		ScriptContext scriptContext = (ScriptContext)ctx;

		try {
			receivePassedParameters(scriptContext);
		} finally {
			// Done in finally, so the passed parameters are cleared whether binding succeeds or
			// throws.
			scriptContext.clearCallParameters();
		}
	}

	private void receivePassedParameters(ScriptContext scriptContext) throws FormException {
		checkNumberOfInParameters(scriptContext);

		// pos is the parameter's index in declaration order and selects the caller's argument at
		// that same position.
		int pos = 0;
		for (ReceivableScriptParameter parameter : parameters) {
			validateParameterType(parameter);

			if (parameter.getType().equals("TABLE")) {
				createTableParameter(parameter, pos, scriptContext);
			} else {
				createVariableParameter(parameter, pos, scriptContext);
			}
			pos++;
		}
	}

	private void validateParameterType(ReceivableScriptParameter parameter) throws FormException {
		try {
			parameter.validateType(); // Only FormException is caught; RuntimeExceptions pass through
		} catch (FormException e) {
			String m = "Callscript error: parameter type " + parameter.getType() + " for parameter " + parameter.getName()
					+ " invalid in script " + actionScriptId;
			ELogger.log(Level.ERROR, m, true);
			throw new FormException(m);
		}
	}

	private void checkNumberOfInParameters(ScriptContext scriptContext) throws FormException {
		// Passing fewer arguments than declared is allowed; only passing more is an error, for
		// example 3 passed to a script that declares 2.
		if (scriptContext.getNumberOfCallParameters() > parameters.size()) {
			String m = "Callscript error: calling script passed " + scriptContext.getNumberOfCallParameters()
					+ " parameter(s), but " + parameters.size() + " in parameter(s) are defined for script " + actionScriptId;
			ELogger.log(Level.ERROR, m, true);
			throw new FormException(m);
		}
	}

	private void createVariableParameter(ReceivableScriptParameter parameter, int pos, ScriptContext scriptContext)
		throws FormException
	{
		PassableScriptParameter passedParm = scriptContext.getCallParameter(pos);

		// The new local variable takes its name from the declared name and its type from the
		// declared type string.
		if (passedParm == null) { // No passed parm, so create local variable
			String type = parameter.getType();
			FieldInputType fieldType = LocalScriptField.getFieldTypeFromString(type);
			String newParmName = createParameterName(parameter.getName(), scriptContext);

			scriptContext.addLocalScriptField(newParmName, fieldType);
		} else {
			passedParm.importVariable(scriptContext, parameter, actionScriptId, this);
		}
	}

	private void createTableParameter(ReceivableScriptParameter parameter, int pos, ScriptContext scriptContext)
		throws FormException
	{
		PassableScriptParameter passedParm = scriptContext.getCallParameter(pos);

		if (passedParm != null) { // If no table passed with the parameter, no need for creating the table
			passedParm.importVariable(scriptContext, parameter, actionScriptId, this);
		}
	}

	public String createParameterName(String name, ScriptContext scriptContext) throws FormException {
		String newName = name;
		Utility u = new Utility();

		// The name is checked both before and after it is turned into a relative field name,
		// because that step can change it.
		LocalScriptField.validateVariableName1(scriptContext, newName);

		newName = u.getRelativeFieldName(newName, scriptContext);

		LocalScriptField.validateVariableName2(scriptContext, newName);

		return newName;
	}


   public int setParameters(String expr, int parseFrom) {
		String parmString = "";

		// Characters are collected from parseFrom up to the first ')', skipping ';' and '('; for
		// example "(TEXT a, TABLE t);" gives "TEXT a, TABLE t" and the index just after ')' is
		// returned. If there is no ')', nothing is parsed and expr.length() is returned.
		for (int i = parseFrom; i < expr.length(); i++) {
			if (expr.charAt(i) == ')') { // found ')'
				parseParameters(parmString.trim());
				return (i + 1);
			}

			if (!isTerminator(expr.charAt(i))) {
				parmString = parmString + expr.charAt(i);
			}
		}

		return expr.length();
	}

	private void parseParameters(String parmString) {
		String p = parmString.trim();
		if (p.length() == 0) return; // An empty string means no parameters declared.

		// Each comma-separated entry is split on whitespace, the first word being the type and the
		// last the name, so "text a" yields name A and type TEXT; an entry lacking either word is
		// dropped.
		StringTokenizer st = new StringTokenizer(p, ",");
		while (st.hasMoreTokens()) {
			String s = st.nextToken().trim();
			StringTokenizer st2 = new StringTokenizer(s);
			String type = null;
			String parmName = null;
			boolean first = true;

			while (st2.hasMoreTokens()) {
				if (first) {
					type = st2.nextToken();
					first = false;
				} else {
					parmName = st2.nextToken();
				}
			}

			if ((!StringUtil.isStringNullOrEmpty(type)) && (!StringUtil.isStringNullOrEmpty(parmName))) {
				parameters.add(new ReceivableScriptParameter(parmName.toUpperCase(), type.toUpperCase()));
			}
		}

	}

	private boolean isTerminator(char chr) {
		if ((chr == ';') || (chr == '(') || (chr == ')')) {
			return true;
		} else {
			return false;
		}
	}

	public void setIncorrectPosition(boolean incorrect) {
		incorrectPosition = incorrect;
	}
}
