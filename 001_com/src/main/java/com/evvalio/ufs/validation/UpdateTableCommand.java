package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;

import org.apache.log4j.Level;

/**
 * Command that applies an update to one table field, looked up by name in the current runtime
 * wrapper.
 */
public class UpdateTableCommand extends Command {
	private String _tableName;

	/**
	 * UpdateTableCommand constructor.
	 * 
	 * @param commandIn The text of the command from source
	 * @param tableNameIn The name of the table to update
	 * @param actionScriptId ID of the parent action script
	 */
	public UpdateTableCommand(String commandIn, String tableNameIn, String actionScriptId) {
		super(commandIn, actionScriptId);

		_tableName = tableNameIn;
	}

	/**
	 * Updates the named table
	 * 
	 * @param ctx the runnable context (should be the ScriptContext)
	 * @return String with exitplan
	 * @throws FormException if the table is not found
	 */
	@Override
	public String execute(RunnableContext ctx) throws FormException {
		logInfo("executing " + getCommandText());

		ScriptContext scriptContext = (ScriptContext) ctx;

		RuntimeTableFieldWrapper fieldWrapper = scriptContext.getRuntimeWrapper().getTableFieldWrapper(_tableName);
		// An unknown table name stops the script with a FormException. The message carries both
		// the table name and the command text.
		if (fieldWrapper == null) {
			String errorMsg = "Table " + _tableName + " not found in command: " + getCommandText();
			ELogger.log(Level.ERROR, errorMsg, true);
			throw new FormException(errorMsg);
		}

		fieldWrapper.updateTable(false);

		// Always "OK" once the update returns.
		return "OK";
	}
}
