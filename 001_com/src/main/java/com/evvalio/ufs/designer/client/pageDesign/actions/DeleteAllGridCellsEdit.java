/*
 * Deletes the grid cell contents of one or more grids as a single undoable step by handing them to
 * a DeleteGridRowEdit. The constructor walks each given GridControl, keeps only its
 * GridCellControl children and files them in a map keyed by that grid. perform, undo and redo then
 * forward to that one inner edit, which does the actual removal and restoration.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.grids.GridCellControl;
import com.evvalio.ufs.runtime.controls.grids.GridControl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DeleteAllGridCellsEdit extends AbstractUndoableEdit implements Edit {
    private final Edit deleteRow;

    /**
     * Keyed by grid, so a grid given twice is put again with the same children and the map holds
     * one entry per distinct grid.
     */
    private final Map<GridControl, Collection<GridCellControl>> selectedCells = new HashMap<GridControl, Collection<GridCellControl>>();

    public DeleteAllGridCellsEdit(ComponentModel componentModel,
                                  int pageId,
                                  Collection<GridControl> cells,
                                  Object srcView,
                                  boolean notify) {

        for (GridControl cell : cells) {
            Collection<Control> clds = cell.getChildren();

            // collect only the grid cell children of the grid control
            Collection<GridCellControl> children = new ArrayList<GridCellControl>(clds.size());

            for (Control cld : clds) {
                if (cld instanceof GridCellControl) {
                    children.add((GridCellControl) cld);
                }
            }

            selectedCells.put(cell, children);
        }
        // Built only after the loop, so the row edit receives the map with every grid already
        // filled in.
        deleteRow = new DeleteGridRowEdit(componentModel, pageId, selectedCells, srcView, notify);
    }

    public String toString() {
        Collection<GridControl> grids = selectedCells.keySet();
        StringBuilder sb = new StringBuilder();
        // Exactly one grid gives a label from that grid's description; an empty input and several
        // grids both fall to the generic text.
        if (grids.size() == 1) {
            final Control grid = grids.iterator().next();
            sb.append(grid.getDescription()).append(" Contents Deleted");
        } else {
            sb.append("Multiple Grid Cells Contents Deleted");
        }
        return sb.toString();
    }

    public Object perform() {
        deleteRow.perform();
        return null;
    }

    public void undo() throws CannotUndoException {
        // super.undo() throws CannotUndoException unless this edit is currently done, so the inner
        // edit is never undone out of turn.
        super.undo();
        deleteRow.undo();
    }

    public void redo() throws CannotRedoException {
        super.redo();
        deleteRow.redo();
    }
}
