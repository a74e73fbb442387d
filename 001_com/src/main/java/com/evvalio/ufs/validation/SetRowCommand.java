/*
 * Marks the table row currently being processed as selected, deleted or empty, depending on the
 * request type fixed at construction. It also sets the matching system variable, $ROW_SELECTED,
 * $ROW_DELETED or $ROW_EMPTY, to "Y". The table comes from the running event context. The command
 * fails if no table is being processed or if the request type is not one of the three constants.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemVariableType;
import com.evvalio.ufs.runtime.EventScriptContext;
import com.evvalio.ufs.runtime.RuntimeHeadlessWrapper;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.events.RunnableContext;

public class SetRowCommand extends Command {
	
	/**
	 * Expected to be one of the CommandProcessor.SETROW_REQUEST_TYPE_* constants. Any other value
	 * is rejected only when execute runs.
	 */
	private int requestType;

	public SetRowCommand(String commandIn, int requestTypeIn, String actionScriptId) {
		super(commandIn, actionScriptId);
		requestType = requestTypeIn;
	}

	public String execute(RunnableContext ctx) throws FormException {
		performWorkflowCheck();
		logInfo("executing " + getCommandText());

		// ctx must be an EventScriptContext. Both the table lookup and the runtime wrapper depend
		// on that cast.
		RuntimeTableFieldWrapperInterface tfc = getTableWrapper((EventScriptContext) ctx);
        RuntimeHeadlessWrapper wrapper = ((EventScriptContext) ctx).getRuntimeWrapper();
		switch (requestType) {
		case CommandProcessor.SETROW_REQUEST_TYPE_SELECTED: // SELECTED
			// The row number is read at execution time, so the row marked is whichever one the
			// table is currently on.
			tfc.rowMarkedForSelection(tfc.getCurrentFieldRowNumber());
            wrapper.setScriptFieldValueFromScript(SystemVariableType.$ROW_SELECTED,"Y");
			break;
		case CommandProcessor.SETROW_REQUEST_TYPE_DELETED: // DELETED
			tfc.rowMarkedForDeletion(tfc.getCurrentFieldRowNumber());
            wrapper.setScriptFieldValueFromScript(SystemVariableType.$ROW_DELETED,"Y");
			break;
		case CommandProcessor.SETROW_REQUEST_TYPE_EMPTY: // EMPTY
			tfc.setRowEmptyCommand(tfc.getCurrentFieldRowNumber());
            wrapper.setScriptFieldValueFromScript(SystemVariableType.$ROW_EMPTY,"Y");
			break;
		default:
			String msg = "Invalid setrow command - only SELECTED, DELETED or EMPTY can be specified";
			logError(msg);
			throw new FormException(msg);
		}

		return "OK";
	}

	/**
	 * Turns a missing table context into a logged FormException, so the switch in execute always
	 * has a table to work on.
	 */
	private RuntimeTableFieldWrapperInterface getTableWrapper(EventScriptContext ctx) throws FormException {
		RuntimeTableFieldWrapperInterface tableControl = TableCommandHelper.getTableFieldWrapper(ctx);
		if (tableControl != null) {
			return tableControl;
		} else {
			String msg = "Invalid setrow command - not currently processing a table -";
			logError(msg);
			throw new FormException(msg);
		}
	}
}
