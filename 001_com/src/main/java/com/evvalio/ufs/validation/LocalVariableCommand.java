package com.evvalio.ufs.validation;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.configuration.FieldInputType;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.local.LocalScriptField;
import com.evvalio.ufs.scripts.ScriptContext;
import com.evvalio.ufs.utility.Utility;

public class LocalVariableCommand extends Command {
	private String word1;

	public LocalVariableCommand(String commandIn, String actionScriptId, String word1) {
		super(commandIn, actionScriptId);
		this.word1 = word1;
	}

	public String execute(RunnableContext ctx) throws FormException {
		ScriptContext scriptContext = (ScriptContext) ctx;
		logInfo("executing " + this.getCommandText());
		String commandText = getCommandTextTrimmed().toUpperCase();
		
		// Get any variables assigned during definition
		int equalsPos = commandText.indexOf('=');
		
		// Set the start position of the variable names
		String varString;
		// The variable list runs from the end of word1 up to '=' or the end of the text, which
		// relies on the trimmed text starting with word1. For example, "STRING A, B = 'x'" yields
		// the names A and B.
		if ( equalsPos == -1) {
			// Get the substring starting from the number keyword
			varString = commandText.substring(word1.length());
		} else {
			varString = commandText.substring(word1.length(), equalsPos);
		}
		String[] vars = StringArrayUtil.split(varString, ",");
		
		// Determine the field type
		FieldInputType fieldType = LocalScriptField.getFieldTypeFromString(word1);
			
		Utility u = new Utility();

		// Every variable is declared before any assignment runs, so the assignment can find all of
		// them.
		for (String var: vars) {
			String v = var.trim().toUpperCase();
			LocalScriptField.validateVariableName1(scriptContext, v);
			v = u.getRelativeFieldName(v, scriptContext);
			LocalScriptField.validateVariableName2(scriptContext, v);
			scriptContext.addLocalScriptField(v, fieldType);
		}

		// equalsPos, taken from the upper-cased copy, is applied to the original text so literal
		// values keep their case. The expression is evaluated once, and the same value is set on
		// each variable.
		if ( equalsPos != -1) {
			///
			// Now handle any assignments in this string
			///

			String s = this.getCommandTextTrimmed().substring(equalsPos +1).trim();
			// Get the expression to set
			String assignmentExpression = evaluateAssignmentExpression(s);
		
			// Now set the value for each field
			for (String var: vars) {
				String v = var.trim();
				// No need for prefix here as already removed
				v = u.getRelativeFieldName(v, scriptContext);

				// Set the value on the field
				SetFieldValueCommand setCommand = new SetFieldValueCommand(this.getCommandText(), v,
					assignmentExpression, this.actionScriptId, false);
				setCommand.execute(ctx);
			}
		}
		return "OK";
	}

	/**
	 * Evaluates the expression assigned to the variables.
	 * @param expr The expression to evaluate
	 * @return The value of the expression, or "null"
	 * @throws FormException
	 */
	private String evaluateAssignmentExpression(String expr) throws FormException {
		String fieldValue;
		// "null" in any case is passed on as the text "null" and is not evaluated. Evaluation
		// failures are logged and rethrown with the expression in the message.
		if (expr.trim().equalsIgnoreCase("null")) {
			fieldValue = "null";
		} else {
			try {
				fieldValue = (new Utility().evalExpression(expr, scriptContext.getForm(), this.actionScriptId, scriptContext)).toString();
			} catch (FormException fe) {
				fe.printStackTrace();
				String m = "Invalid expression " + expr + " - " + fe.getMessage();
				logError(m);
				throw new FormException(m);
			}
		}
		return fieldValue;
	}
}
