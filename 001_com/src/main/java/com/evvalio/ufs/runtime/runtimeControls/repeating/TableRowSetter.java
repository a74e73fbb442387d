package com.evvalio.ufs.runtime.runtimeControls.repeating;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.TableRowInvalidException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.CommonTableRuntimeControl;

/** This class sets and resets current table row for parents of a specified runtime control
 *
 */

public abstract class TableRowSetter {

    /** Table parents of a repeating table control */
    private TableRowHolder[] rowHolders;
    /** Determines if row need to be restored after the event has been executed*/
    private boolean doRestore = true;
    
    /**
     * With false, the parent tables stay on the rows set for the action.
     */
    public TableRowSetter(boolean doRestore) {
        this.doRestore = doRestore;
    }
    
    /** Subclasses will define how the runtime control is accessed */
    protected abstract Object performAction() throws FormException;
    
    /**
     * Sets the current row for all parents of the runtime control, performs the
     * action and then restores the parents' previous current rows.
     * 
     * @param userState user's state
     * @param runtimeControl run time control which may have parents
     * @param rowParts row ids of the parent tables, the last one belonging to the immediate parent
     * @return result of the action specified in {@link #performAction()} 
     * @throws FormException if setting a row or performing the action fails
     */
    public Object execute(HeadlessUserState userState, RuntimeControl runtimeControl, String[] rowParts)
                    throws FormException {
        // The holders are kept in a field, so one instance should not run overlapping executions.
        setCurrentRowForParentTables(userState, runtimeControl, rowParts);
        try {
            return performAction();
        } finally {
            // Restored whether or not performAction completes normally.
            restoreCurrentRow(userState);
        }
    }

    private void restoreCurrentRows(HeadlessUserState userState, int count) throws FormException {
        for (int i = 0; i < count; i++) {
            rowHolders[i].getTableRuntimeControl().setCurrentRow(userState, rowHolders[i].getOldCurrentRow());
        }
    }

    private void restoreCurrentRow(HeadlessUserState userState) throws FormException {
        if (!doRestore) {
            return;
        }
        // Rows are restored innermost parent first, the same order in which they were set.
        for (TableRowHolder holder : rowHolders) {
            holder.getTableRuntimeControl().setCurrentRow(userState, holder.getOldCurrentRow());
        }
    }

    /*
     * Creates a row holder for each parent table of the runtime control, remembers
     * each parent's current row and sets it to the row received from the client.
     * Rows that cannot be set are ignored.
     */
    private void setCurrentRowForParentTables(HeadlessUserState userState, RuntimeControl runtimeControl,
                    String[] rowParts) throws FormException {
    
        rowHolders = TableRowHolder.makeTableRowHolders(runtimeControl, rowParts);
        if (rowHolders.length > 0) {
            int recorded = 0;
            boolean done = false;
            try {
                for (TableRowHolder holder : rowHolders) {
                    CommonTableRuntimeControl tableRuntimeControl = holder.getTableRuntimeControl();
                    // Set the values of parent table current rows based on information received from client
                    holder.setOldCurrentRow(tableRuntimeControl.getCurrentInternalRowId(userState));
                    recorded++;
                    setRepeatingTableCurrentRow(userState, tableRuntimeControl, holder.getRow());
                }
                done = true;
            } finally {
                if (!done && doRestore) {
                    restoreCurrentRows(userState, recorded);
                }
            }
        }
    }

    /**
     * Set current row of repeating table
     * 
     * @param state the user's current state
     * @param tableRuntimeControl this table runtime control
     * @param row the current row
     */
    protected void setRepeatingTableCurrentRow(HeadlessUserState state,
              CommonTableRuntimeControl tableRuntimeControl, int row) throws FormException {
        // An invalid row is ignored and the table keeps its previous row; that row is still the
        // one recorded and restored afterwards.
        try {
            tableRuntimeControl.setCurrentRow(state, row);
        } catch (TableRowInvalidException e) { // do nothing
        }
    }

}
