/*
 * Assigns a value to a form field for a script SET command. The field is found by name through the
 * runtime wrapper, and a name that matches no field throws. The literal "null", or zero on a date
 * or datetime field, resets the value. Any other value is handed to setScriptFieldValueFromScript,
 * and its failures are rethrown as FormException.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.configuration.FieldInputTypes;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.ScriptField;
import com.evvalio.ufs.runtime.ScriptFieldValue;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;

public class SetFieldValueCommand extends Command {
	private String fieldName;
	private String fieldValue;
	/**
	 * When false, a successful run writes no info log line; errors are still logged.
	 */
	private boolean logCommand;

	public SetFieldValueCommand(String commandIn, String fieldNameIn, String fieldValueIn, String actionScriptIdIn, boolean logCommandIn) {
		super(commandIn, actionScriptIdIn);
		this.fieldName = fieldNameIn;
		this.fieldValue = fieldValueIn;
		this.logCommand = logCommandIn;
	}

	
	public String execute(RunnableContext ctx) throws FormException {
		
		if (logCommand)
			logInfo("executing SET " + fieldName + " = " + fieldValue);

    	RuntimeHeadlessWrapper runtime = ((ScriptContext)ctx).getRuntimeWrapper();
		ScriptFieldValue fv = runtime.findScriptField((ScriptContext)ctx, fieldName);
		
		if (fv == null) {
			String message = "Script " + actionScriptId + ": Invalid fieldname " + fieldName +	" in command >SET " + fieldName + " = " + fieldValue;
			logError(message);
			throw new FormException(message);
		}

		ScriptField scriptField = fv.getScriptField();
		
		// fieldValue must be non-null here. Example: "NULL" resets any field, and "0.0" resets a
		// date field, but on a number field it is set as a value.
		if (fieldValue.equalsIgnoreCase("null") || ((FieldInputTypes.isDate(scriptField.getScriptFieldInputType())
		 || FieldInputTypes.isDateTime(scriptField.getScriptFieldInputType()))
		 && (fieldValue.equals("0") || fieldValue.equals("0.0")))) {
            
			//mark the script field value as reset
			fv.resetValue();
		} else {
			
			try {
				fv.setScriptFieldValueFromScript(fieldValue);
			}
			catch(Exception e) {
				// The original exception is kept as the cause, so its stack trace survives the
				// rethrow.
				String message = "Failed setting field " + fieldName + " to value " + fieldValue +" with error: " + e.getMessage();
				logError(message);
				throw new FormException(message, e);			
			}
		}
		

		return "OK";
	}
	

	
}
