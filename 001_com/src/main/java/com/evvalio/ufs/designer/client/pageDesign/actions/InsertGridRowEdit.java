/*
 * Inserts grid rows at the selected cells as an undoable edit. BaseGridEdit receives the row type,
 * and the perform, undo and redo slots get performers that delegate to its insert and undo-insert
 * routines.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.util.Collection;
import java.util.Map;

public class InsertGridRowEdit extends BaseGridEdit implements Edit {

    public InsertGridRowEdit (ComponentModel componentModel, int pageId, Map<GridControl, Collection<GridCellControl>> selectedCells, Object srcView, boolean notify) {
        super(componentModel, pageId, selectedCells, srcView, notify, GridControl.rowType);
        // Perform and redo each get their own InsertRowEdit, and both call performInsert, so redo
        // runs the same insertion again.
        perform = new InsertRowEdit();
        undo    = new UndoAddRowEdit();
        redo    = new InsertRowEdit();
    }

    public String getEditDescription() {
         return "Row(s) Inserted";
    }

    public String getMultipleEditDescription() {
        return "Multiple Grid Rows Inserted";
    }

    private class InsertRowEdit implements Performer {
        public void perform() {
            performInsert();
        }
    }

    private class UndoAddRowEdit implements Performer {
        public void perform() {
            performUndoInsert();
        }
    }
}
