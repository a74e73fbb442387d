/*
 * Deletes one table row and supports two forms. With no table name, it uses the table from the
 * event context and that table's current row. With a table name, it looks the table up by name and
 * requires an explicit numeric row. A row that fails isRowValid is not an error: the command
 * returns NOT_EXECUTED and deletes nothing. Otherwise it returns OK.
 */
package com.evvalio.ufs.validation;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemInteger;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;

/**
 * Command that deletes a row in a table
 */
public class DeleteRowCommand extends Command {
    private String tableRow;
    private String tableName;

    /**
     * Command to delete a row in a table
     *
     * @param actionScriptIdIn used for messages
     */
    public DeleteRowCommand(String commandIn, String tableNameIn, String tableRowIn, String actionScriptIdIn) {
        super(commandIn, actionScriptIdIn);
        tableRow = tableRowIn;
        tableName = tableNameIn;
    }

    @Override
    public String execute(RunnableContext runnableContext) throws FormException {
        logInfo("executing " + getCommandText());

        RuntimeTableFieldWrapperInterface tfc;
        int internalRow;
        // A missing table name means the command must run while a table is being processed, and
        // the row is taken from that table's current position.
        if (StringUtil.isStringNullOrEmpty(tableName)) {
            tfc = TableCommandHelper.getTableFieldWrapper((ScriptContext) runnableContext);
            if (tfc == null) {
                String msg = "Error in script " + actionScriptId + " - "
                        + tableName + " not found, deleterow without parameters can only be issued " +
                        "within the context of table processing";
                logError(msg);
                throw new FormException(msg);
            }
            internalRow = tfc.getCurrentFieldRowNumber();
        } else {
            // The table is looked up before the row is checked, so an unknown table is reported
            // ahead of a missing row.
            tfc = getTableWrapper((ScriptContext) runnableContext);
            if (StringUtil.isStringNullOrEmpty(tableRow)) {
                String msg = "Error in script " + actionScriptId +
                        " - table row must be specified";
                logError(msg);
                throw new FormException(msg);
            }
            try {
                // The parsed number is passed to isRowValid and deleteCurrentRow unchanged; text
                // that is not numeric becomes a FormException instead of a NumberFormatException.
                internalRow = SystemInteger.parseFplInteger(tableRow);
            } catch (NumberFormatException nfe) {
                String m = "Row " + tableRow + " not numeric in command " + getCommandTextTrimmed();
                logError(m);
                throw new FormException(m);
            }
        }
        if (!tfc.isRowValid(internalRow)) {
            return "NOT_EXECUTED";
        }
        tfc.deleteCurrentRow(internalRow);
        return "OK";
    }

    private RuntimeTableFieldWrapperInterface getTableWrapper(ScriptContext context) throws FormException {
        RuntimeTableFieldWrapperInterface tableWrapper = context.getTableFieldWrapper(tableName);
        if (tableWrapper == null) {
            String errorMsg = "Table " + tableName + " not found in command: "
                    + getCommandText();
            logError(errorMsg);
            throw new FormException(errorMsg);
        }
        return tableWrapper;
    }

}
