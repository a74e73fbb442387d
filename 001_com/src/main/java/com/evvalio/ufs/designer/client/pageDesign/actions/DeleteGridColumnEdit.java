/*
 * Deletes the selected grid columns as an undoable step by configuring BaseGridEdit with
 * GridControl.columnType and filling its perform, undo and redo slots with small performers.
 * RemoveRowEdit calls the base performDelete and UndoRemoveRowEdit calls performUndoDelete, so the
 * column-specific work is chosen by the type passed up.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.util.Collection;
import java.util.Map;

public class DeleteGridColumnEdit extends BaseGridEdit implements Edit {

    public DeleteGridColumnEdit(ComponentModel componentModel,
                                int pageId,
                                Map<GridControl, Collection<GridCellControl>> selectedCells,
                                Object srcView,
                                boolean notify) {

        super(componentModel,
                pageId,
                selectedCells,
                srcView,
                notify,
                GridControl.columnType);

        // perform and redo get separate RemoveRowEdit instances; both call the same base method.
        perform = new RemoveRowEdit();
        undo = new UndoRemoveRowEdit();
        redo = new RemoveRowEdit();
    }

    public String getEditDescription() {
        return "Column(s) Deleted";
    }

    public String getMultipleEditDescription() {
        return "Multiple Grid Columns Deleted";
    }

    private class RemoveRowEdit implements Performer {
        public void perform() {
            performDelete();
        }
    }

    private class UndoRemoveRowEdit implements Performer {
        public void perform() {
            performUndoDelete();
        }
    }
}
