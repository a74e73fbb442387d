/*
 * Resets the data of a named table. The table wrapper is looked up through the script context, and
 * a missing table is logged and raised as a FormException. After the reset, a request script
 * context also has the table's runtime state removed from the request's user form.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.controls.ControlHelper;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.scripts.ScriptContext;

import org.apache.log4j.Level;

public class ResetTableCommand extends Command {

	private String tableName; // the table name we are to reset
	
	public ResetTableCommand(String commandIn, String tableName, String actionScriptId) {
		super(commandIn, actionScriptId);
		this.tableName = tableName;
	}

	@Override
	public String execute(RunnableContext ctx) throws FormException 
	{
		logInfo("executing "+getCommandText());
		ScriptContext scriptContext = (ScriptContext) ctx;
		scriptContext.getUserState();
		
		RuntimeTableFieldWrapperInterface wrapper = scriptContext.getTableFieldWrapper(tableName);
		if (wrapper == null) 
		{
			final String errorMsg = "Table " + tableName + " not found in command: " +
				getCommandText();
			ELogger.log(Level.ERROR, errorMsg, true);
			throw new FormException(errorMsg);
		}

		wrapper.resetTableData();

		// Only a RequestScriptContext has a request whose user form carries this state, so other
		// contexts stop after resetting the data.
		if( scriptContext instanceof RequestScriptContext )
			ControlHelper.removeRuntimeStateFromTables(formUserState(), tableName);

		return "OK";
	}

    private FormUserState formUserState() {
        // Uses the inherited scriptContext field and casts it to RequestScriptContext, so it must
        // only be called when that cast holds.
        return ((RequestScriptContext) scriptContext).getRequest().getUserForm();
    }
	
	private TableField getTableField(String fieldName) 
	{
		FormField field = getFieldByName(fieldName);
		if (field == null)
			return null;
		else 
		{
			try 
			{
				return (TableField) field;
			} 
			catch (ClassCastException e) 
			{
				return null;
			}
		}
	}

}
