/*
 * Replaces the rows of a target table with the non-empty rows of a source table, where both tables
 * are looked up by name in the script context. execute resolves both wrappers and throws
 * FormException if either is missing. It then clears the target and, in a request context, removes
 * the target's runtime state before copyTableData walks the source rows in sorted effective order.
 * Columns are matched on their name without the table's column prefix, so only columns with the
 * same short name in both tables are copied. The source's current row is moved during the copy and
 * put back afterwards.
 */
package com.evvalio.ufs.validation;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.kernel.TableStorageManager;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RequestScriptContext;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.ScriptField;
import com.evvalio.ufs.runtime.controls.ControlHelper;
import com.evvalio.ufs.runtime.events.RunnableContext;
import com.evvalio.ufs.scripts.ScriptContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies the contents of one table to another.
 */
public class CopyTableCommand extends Command {
    private String sourceTableName;
    private String targetTableName;

    /**
     * Copies one table to another.
     */
    public CopyTableCommand(String commandIn, String sourceTableName, String targetTableName, String actionScriptId) {
        super(commandIn, actionScriptId);
        this.sourceTableName = sourceTableName;
        this.targetTableName = targetTableName;
    }

    @Override
    public String execute(RunnableContext ctx) throws FormException {
        logInfo("executing " + getCommandText());
        ScriptContext scriptContext = (ScriptContext) ctx;
        RuntimeTableFieldWrapperInterface runtimeSource = scriptContext.getTableFieldWrapper(sourceTableName);
        if (runtimeSource == null) {
            String errorMsg = "Table " + sourceTableName + " not found in command: "
                    + getCommandText();
            logError(errorMsg);
            throw new FormException(errorMsg);
        }
        RuntimeTableFieldWrapperInterface runtimeTarget = scriptContext.getTableFieldWrapper(targetTableName);
        if (runtimeTarget == null) {
            String errorMsg = "Table " + targetTableName + " not found in command: "
                    + getCommandText();
            logError(errorMsg);
            throw new FormException(errorMsg);
        }
        if (runtimeSource == null || runtimeTarget == null) {
            String errorMsg = "Runtime Table field "
                    + (runtimeSource == null ? sourceTableName : targetTableName) + " not found in command: "
                    + getCommandText();
            throw new FormException(errorMsg);
        }
        // The target is cleared first so it ends up holding only the copied rows; without this the
        // copied rows would be added after any rows it already had.
        runtimeTarget.resetTableData();
        if (scriptContext instanceof RequestScriptContext) {
            // Runtime state is only removed when the context is a RequestScriptContext, because
            // formUserState() casts to that type to reach the user form.
            ControlHelper.removeRuntimeStateFromTables(formUserState(), targetTableName);
        }
        copyTableData(scriptContext, runtimeSource, runtimeTarget);
        return "OK";
    }

    private FormUserState formUserState() {
        return ((RequestScriptContext) scriptContext).getRequest().getUserForm();
    }

    private void copyTableData(ScriptContext context, RuntimeTableFieldWrapperInterface source,
                               RuntimeTableFieldWrapperInterface target) throws FormException {
        int[] effectiveRows;
        // The source's current row is saved because the loop moves it with setCurrentRow for each
        // copied row; it is restored after the loop.
        int holdCurrentRow = source.getCurrentFieldRowNumber();
        Map<String, ScriptField> sourceCols = getColumnsByName(source);
        Map<String, ScriptField> targetCols = getColumnsByName(target);
        effectiveRows =  source.getSortedEffectiveTableRowsAsArray();
        // rownum stays -1 only when the source has no effective rows, which is what the check
        // after the loop tests.
        int rownum = -1;
        for (int effectiveRow : effectiveRows) {
            rownum = effectiveRow;
            // Empty source rows are skipped, so the target can end up shorter than the source; for
            // example, if source rows 0, 1 and 2 exist and row 1 is empty, the target gets two
            // rows.
            if (!source.rowIsEmpty(effectiveRow)) {
                target.insertRow(false, TableStorageManager.ADD_ROWS_EVENT_FPL_COMMAND);
                // The source is moved to this row so that sourceColumn.getValue below reads the
                // value from this row.
                source.setCurrentRow(effectiveRow);
                for (String sourceColumnName : sourceCols.keySet()) {
                    ScriptField sourceColumn = sourceCols.get(sourceColumnName);
                    ScriptField targetColumn = targetCols.get(sourceColumnName);
                    // Source columns with no matching short name in the target are skipped, and
                    // target-only columns are not set here.
                    if (targetColumn != null) {
                        try {
                            targetColumn.setValue(context.getRuntimeHeadless(), context.getUserState(),
                                    sourceColumn.getValue(context.getRuntimeHeadless(), context.getUserState()));
                        }
                        catch (FormException e) {
                            logError("Failed setting column " + sourceColumnName + " to value "
                                    + sourceColumn.getValue(context.getRuntimeHeadless(), context.getUserState()) + " with error: "
                                    + e.getMessage());
                            // The error is rethrown after logging, so rows already inserted stay
                            // in the target and the copy stops part way.
                            throw e;
                        }
                    }
                }
            }
        }
        source.setCurrentRow(holdCurrentRow);
        // The target is set to row 0 whenever the source had at least one effective row, even if
        // every one of them was empty and nothing was copied.
        if (rownum != -1) {
            target.setCurrentRow(0);
        }
    }

    private Map<String, ScriptField> getColumnsByName(RuntimeTableFieldWrapperInterface wrapper) {
        Map<String, ScriptField> cols = wrapper.getColumnsByName();
        Map<String, ScriptField> abbreviatedCols = new HashMap<String, ScriptField>();
        for (String colName : cols.keySet()) {
            // Removes the prefix plus one separator character; for example, with prefix "ORD" the
            // column "ORD_QTY" is stored as "QTY". Short names that collide overwrite each other
            // in the map, and the last one wins.
            String abbreviatedName = colName.substring(wrapper.getTableColumnPrefix().length() + 1);
            abbreviatedCols.put(abbreviatedName, cols.get(colName));
        }
        return abbreviatedCols;
    }

    private TableField getTableField(String fieldName) {
        FormField field = getFieldByName(fieldName);
        // Returns null both when no field has this name and when the field is not a TableField.
        if (field == null) {
            return null;
        }
        try {
            return (TableField) field;
        }
        catch (ClassCastException e) {
            return null;
        }
    }

}
