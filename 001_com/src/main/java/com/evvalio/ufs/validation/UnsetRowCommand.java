package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.events.RunnableContext;

/**
 * Action-script command that clears one row flag (selected, deleted or empty) on the current row
 * of the table being processed. It also sets the matching system variable to "N" so later script
 * lines see the same state.
 */
public class UnsetRowCommand extends Command
{
	/**
	 * Request type for this command
	 */
	private int requestType;

	/**
	 * UnsetRowCommand constructor.
	 *
	 * @param commandIn - text for the command
	 * @param requestTypeIn - selected (1), deleted (2) or empty (3)
	 * @param actionScriptId ID of the parent action script
	 */
	public UnsetRowCommand(String commandIn, int requestTypeIn, String actionScriptId)
	{
		super(commandIn, actionScriptId);
		requestType = requestTypeIn;
	}


	/**
	 * Unset the selected, deleted or empty state of the current line in a table
	 *
	 * @param ctx the runnable context (should be the EventScriptContext)
	 * @return An exit plan ("OK")
	 */
	@Override
	public String execute(RunnableContext ctx) throws FormException
	{
		performWorkflowCheck();
		logInfo("executing " + getCommandText());

		// Throws FormException before anything changes when no table is being processed, so a flag
		// and its system variable are never updated one without the other.
		RuntimeTableFieldWrapperInterface tfc = getTableWrapper((EventScriptContext)ctx);
		getForm();
		RuntimeHeadlessWrapper wrapper = ((EventScriptContext)ctx).getRuntimeWrapper();

		// Only request types 1, 2 and 3 are accepted. Any other value throws after the table
		// lookup and leaves every row unchanged.
		switch (requestType)
		{
			case CommandProcessor.SETROW_REQUEST_TYPE_SELECTED:
				tfc.rowNotMarkedForSelection(tfc.getCurrentFieldRowNumber());
				wrapper.setScriptFieldValueFromScript(SystemVariableType.$ROW_SELECTED,"N") ;
				break;

			case CommandProcessor.SETROW_REQUEST_TYPE_DELETED:
				tfc.rowNotMarkedForDeletion(tfc.getCurrentFieldRowNumber());
				wrapper.setScriptFieldValueFromScript(SystemVariableType.$ROW_DELETED,"N") ;
				break;
			
			case CommandProcessor.SETROW_REQUEST_TYPE_EMPTY:
				tfc.unsetRowEmptyCommand(tfc.getCurrentFieldRowNumber());
				wrapper.setScriptFieldValueFromScript(SystemVariableType.$ROW_EMPTY,"N") ;
				break;				

			default:
				String msg = "Invalid unsetrow command - only SELECTED or DELETED can be specified";
				logError(msg);
				throw new FormException(msg);
		}

		return "OK";
	}


	/**
	 * Retrieve the current RuntimeTableFieldWrapperInterface from the context.
	 *
	 * @param ctx The current formrunner context
	 * @exception FormException thrown if there is no current table
	 *
	 * @return RuntimeTableFieldWrapperInterface current field wrapper
	 */
	private RuntimeTableFieldWrapperInterface getTableWrapper(EventScriptContext ctx) throws FormException
	{
		RuntimeTableFieldWrapperInterface 	tableControl = TableCommandHelper.getTableFieldWrapper(ctx);
		
		if(tableControl != null)
		{
			return tableControl;
		}
		

		String msg = "Invalid unsetrow command - not currently processing a table -";
		logError(msg);
		throw new FormException(msg);
	}
}
