/*
 * Runtime control for a page break that suppresses itself when it would be the last thing written
 * in a table's final row. canWriteControl first checks whether this control has a next sibling.
 * Only when it has none does it walk up the parent chain to the nearest table control and compare
 * that table's current internal row with its last effective row.
 */
package com.evvalio.ufs.runtime.runtimeControls.printing;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.RuntimeControl;
import com.evvalio.ufs.runtime.RuntimePage;
import com.evvalio.ufs.runtime.controlWriters.printing.PageBreakWriter;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.CommonTableRuntimeControl;

public class PageBreakRuntimeControl extends RuntimeControl {
    public PageBreakRuntimeControl(RuntimePage runtimePage, Control control) {
        super(runtimePage, control, ControlUserState.class);
        setControlWriter(new PageBreakWriter());
    }

    /**
     * Returns false only when both hold: there is no next sibling and the enclosing table is on
     * its last row. For example, a break that ends row 5 of a 5-row table is skipped, while a
     * break followed by another control in the same row is written.
     */
    public boolean canWriteControl(FormUserState formUserState) {
        boolean lastRowOfTable = false;
        boolean isLastChild = (getNextSibling() == null);
        if (isLastChild) {
            lastRowOfTable = isLastRowOfTable(formUserState, this);
        }
        return !lastRowOfTable;
    }


    /**
     * With no table ancestor this returns false, so a trailing page break outside any table is
     * still written.
     */
    private boolean isLastRowOfTable(FormUserState formUserState, RuntimeControl child) {
        CommonTableRuntimeControl tableRuntimeControl = getParentTableControl(child);
        if (tableRuntimeControl != null) {
            int lastRow = tableRuntimeControl.getLastEffectiveRow(formUserState);
            int currentRow = tableRuntimeControl.getCurrentInternalRowId(formUserState);
            if (lastRow == currentRow) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts from the parent rather than the control itself and returns the nearest table
     * ancestor, or null once the root is passed.
     */
    private CommonTableRuntimeControl getParentTableControl(RuntimeControl child) {
        RuntimeControl parent = child.getParent();
        while (parent != null) {
            if (parent instanceof CommonTableRuntimeControl) {
                return (CommonTableRuntimeControl) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }


}
