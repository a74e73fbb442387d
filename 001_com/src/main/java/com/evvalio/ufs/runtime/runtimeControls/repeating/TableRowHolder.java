package com.evvalio.ufs.runtime.runtimeControls.repeating;

import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.CommonTableRuntimeControl;

import java.util.ArrayList;
import java.util.List;

/**
 * In order to execute an event it may be necessary to set the current row of
 * all table parent controls (and sub parents if any). This class holds a
 * parent table control runtime, the row to set and the current row before
 * the event has been executed, so that the old current row can be restored.
 * 
 * 
 */
public class TableRowHolder {

    // Define parent table runtime control
    private CommonTableRuntimeControl tableRuntimeControl;

    // Define parent table current row
    private int row;

    // Define table current row before the event process
    private int oldCurrentRow;

    /**
     * Constructor.
     * 
     * @param tableRuntimeControl parent table runtime control
     * @param row parent table current row
     */
    public TableRowHolder(CommonTableRuntimeControl tableRuntimeControl, int row) {
        this.tableRuntimeControl = tableRuntimeControl;
        this.row = row;
    }

    /**
     * Make table row holders.
     * 
     * @param runtimeControl the repeating runtime control
     * @param rowParts keys of table parents
     * @return table row holders
     */
    public static TableRowHolder[] makeTableRowHolders(RuntimeControl runtimeControl, String[] rowParts) {
        // A null key list gives an empty array, so callers set and restore no rows.
        if (rowParts != null) {
            List<TableRowHolder> rowHolders =  new ArrayList<TableRowHolder>();
            CommonTableRuntimeControl tableRuntimeControl = runtimeControl.getRepeatingParentRuntimeControl();
            // iterate backwards over the positions 
            // the immediate parent of the runtime control has the last key position
            for (int i = rowParts.length - 1; i >= 0 ; i--) {
                // A part that is not an integer throws NumberFormatException.
                int internalRowId = Integer.valueOf(rowParts[i]);
                TableRowHolder holder = new TableRowHolder(tableRuntimeControl, internalRowId);
                rowHolders.add(holder);
                // set the parent
                tableRuntimeControl = tableRuntimeControl.getRepeatingParentRuntimeControl();
            }
            return rowHolders.toArray(new TableRowHolder[rowHolders.size()]);
        } else {
            return new TableRowHolder[] {};
        }
    }

    /**
     * Get parent table runtime control.
     * 
     * @return parent table runtime control
     */
    public CommonTableRuntimeControl getTableRuntimeControl() {
        return tableRuntimeControl;
    }

    /**
     * Get parent table current row.
     * 
     * @return parent table current row
     */
    public int getRow() {
        return row;
    }

    /**
     * Get old table current row.
     * 
     * @return old table current row
     */
    public int getOldCurrentRow() {
        // This is 0 until setOldCurrentRow is called.
        return oldCurrentRow;
    }

    /**
     * Set old parent table current row.
     * 
     * @param oldCurrentRow old parent table current row
     */
    public void setOldCurrentRow(int oldCurrentRow) {
        this.oldCurrentRow = oldCurrentRow;
    }

}
