/*
 * Records a change to a grid control's column widths as an undoable edit. perform() and redo() run
 * a DoEdit, which first saves the grid's current widths string and then writes the new widths,
 * joined with commas, as the property's local value. undo() runs an UndoEdit, which writes the
 * saved string back. Each step then sends a CONTROL_PROPERTIES_CHANGED change to the component
 * editor so open views refresh.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.CollectionUtil;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.grids.GridControl;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;

import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class AdjustGridColumnWidthsEdit extends AbstractUndoableEdit implements Edit {

    private ComponentModel componentModel;
    private Control control;
    private Object srcView;
    private List<String> newWidths;
    /**
     * Set only when a DoEdit runs, so undo() depends on perform() having run first; until then it
     * is null.
     */
    private String originalWidths;

    private Performer perform = new DoEdit();
    private Performer undo = new UndoEdit();
    /**
     * Redo uses its own DoEdit, which saves the widths again before writing. After an undo those
     * are the restored original widths, so a later undo still has the right value.
     */
    private Performer redo = new DoEdit();

    public AdjustGridColumnWidthsEdit(ComponentModel componentModel, Control control, List<String> newWidths, Object srcView) {
        this.componentModel = componentModel;
        this.control = control;
        this.srcView = srcView;
        this.newWidths = newWidths;
    }

    public Object perform() {
        perform.perform();
        return null;
    }

    @Override
    public void undo() throws CannotUndoException {
        // super.undo() checks and updates the undo/redo state first and throws CannotUndoException
        // before any property is touched.
        super.undo();
        undo.perform();
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        redo.perform();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder().append(control.getDescription());
        sb.append(" Column Widths Adjusted");
        return sb.toString();
    }

    private class DoEdit implements Performer {

        public void perform() {
            // The control is cast to GridControl here, so building this edit for any other control
            // type fails with a ClassCastException when it is performed.
            originalWidths = ((GridControl) control).getControlProperties().getColumnWidths().getRuntimeValue(null);
            // The list is stored as one comma-delimited string; for example ["100", "50"] becomes
            // the single string property value.
            EBValueUtil.setToLocalValue(((GridControl) control).getControlProperties().getColumnWidths(),
                    CollectionUtil.makeCommaDelimitedStringFromList(newWidths));
            Change removedCellChange = new Change(srcView, Change.CONTROL_PROPERTIES_CHANGED, control);
            componentModel.getComponentEditor().notifyChanged(removedCellChange);
        }

    }

    private class UndoEdit implements Performer {

        public void perform() {
            EBValueUtil.setToLocalValue(((GridControl) control).getControlProperties().getColumnWidths(), originalWidths);
            Change removedCellChange = new Change(srcView, Change.CONTROL_PROPERTIES_CHANGED, control);
            componentModel.getComponentEditor().notifyChanged(removedCellChange);
        }

    }

}
