/*
 * Inserts grid columns at the selected cells as an undoable edit. It hands the column type to
 * BaseGridEdit and fills its perform, undo and redo slots with performers that call its shared
 * insert and undo-insert routines.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.util.Collection;
import java.util.Map;

public class InsertGridColumnEdit extends BaseGridEdit implements Edit {

    public InsertGridColumnEdit (ComponentModel componentModel, int pageId, Map<GridControl, Collection<GridCellControl>> selectedCells, Object srcView, boolean notify) {
        super(componentModel, pageId, selectedCells, srcView, notify, GridControl.columnType);
        // Perform and redo get separate InsertColumnEdit instances that both call performInsert,
        // so redo repeats the first insertion.
        perform = new InsertColumnEdit();
        undo    = new UndoAddColumnEdit();
        redo    = new InsertColumnEdit();
    }

    public String getEditDescription() {
         return "Column(s) Inserted";
    }

    public String getMultipleEditDescription() {
        return "Multiple Grid Columns Inserted";
    }

    private class InsertColumnEdit implements Performer {
        public void perform() {
            performInsert();
        }
    }

    private class UndoAddColumnEdit implements Performer {
        public void perform() {
            performUndoInsert();
        }
    }

}
