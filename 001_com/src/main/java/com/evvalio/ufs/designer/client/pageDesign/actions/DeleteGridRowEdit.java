/*
 * Deletes the selected grid rows as an undoable step: BaseGridEdit is configured with
 * GridControl.rowType and its perform, undo and redo slots are filled with nested performers.
 * RemoveRowEdit forwards to the base performDelete and UndoRemoveRowEdit to performUndoDelete, so
 * the base class does the removal and restoration for the row type.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.util.Collection;
import java.util.Map;

/**
 *<pre> Represents an undo-capable delete grid row(s) action.
 * Note the associated UnDo and ReDo actions are nested classes. </pre>
 */

public class DeleteGridRowEdit extends BaseGridEdit implements Edit {

    public DeleteGridRowEdit(ComponentModel componentModel,
                             int pageId,
                             Map<GridControl, Collection<GridCellControl>> selectedCells,
                             Object srcView,
                             boolean notify) {

        super(componentModel,
                pageId,
                selectedCells,
                srcView,
                notify,
                GridControl.rowType);

        // Assigned after super() returns; perform and redo receive separate RemoveRowEdit
        // instances that both call performDelete.
        perform = new RemoveRowEdit();
        undo = new UndoRemoveRowEdit();
        redo = new RemoveRowEdit();
    }

    public String getEditDescription() {
        return "Row(s) Deleted";
    }

    public String getMultipleEditDescription() {
        return "Multiple Grid Rows Deleted";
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
