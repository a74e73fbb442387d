package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TableStorageManager;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;

import org.apache.log4j.Level;

/**
 * This class represents the javascript command INSERT ROW
 */
public class InsertRowCommand extends Command {
	private String _tableName;

	/**
	 * Constructor method
	 * @param commandIn The text of the command being created into an object.
	 * @param tableNameIn The name of the table that the command will try to insert a row in
	 *
	 */
	public InsertRowCommand(String commandIn, String tableNameIn, String actionScriptId) {
		super(commandIn, actionScriptId);
		_tableName = tableNameIn;
	}

	/**
	 * This method inserts the row in the table
	 * @param ctx The runnable context associated with this command's execution
	 * @exception   FormException
	 */
	public String execute(RunnableContext ctx) throws FormException {
		logInfo("executing " + this.getCommandText());
		ScriptContext scriptContext = (ScriptContext) ctx;
		scriptContext.getRuntimeWrapper();
		boolean empty = false;

		// Any command text ending in EMPTY, in any case and ignoring trailing spaces, requests an
		// empty row.
		if (this.getCommandText().trim().toUpperCase().endsWith("EMPTY")) {
			empty = true;
		}

		// A table name that does not resolve is logged at ERROR and raised as FormException.
		RuntimeTableFieldWrapperInterface tableWrapper = scriptContext.getTableFieldWrapper(_tableName);
		if (tableWrapper == null) {
			String errorMsg = "Table " + _tableName + " not found in command: " + getCommandText();
			ELogger.log(Level.ERROR, errorMsg, true);
			throw new FormException(errorMsg);
		}
		tableWrapper.insertRow(empty, TableStorageManager.ADD_ROWS_EVENT_FPL_COMMAND);

		return "OK";
	} 
} // EOF InsertRowCommand
