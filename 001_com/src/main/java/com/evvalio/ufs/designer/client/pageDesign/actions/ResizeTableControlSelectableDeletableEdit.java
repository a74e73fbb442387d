/*
 * Records a change to a table control's selectable and deletable widths as one undoable edit. Both
 * current runtime values are captured when the edit is built. perform and redo write the two new
 * widths, and undo writes the two captured ones, always as a pair through the private helper. The
 * inherited AbstractUndoableEdit checks its done state in super.undo and super.redo before any
 * width is written.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.runtime.controls.properties.EBValueUtil;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ResizeTableControlSelectableDeletableEdit extends AbstractUndoableEdit implements Edit {
    private TableFieldControl control;
    private String selectableWidth;
    private String deletableWidth;
    private String selectableOldWidth;
    private String deletableOldWidth;
    private Object srcView;


    public ResizeTableControlSelectableDeletableEdit(TableFieldControl control, String selectableWidth, String deletableWidth, Object srcView) {
        this.control = control;
        this.selectableWidth = selectableWidth;
        this.deletableWidth = deletableWidth;
        // getRuntimeValue is called with null for both widths; these captured strings are exactly
        // what undo writes back later.
        this.selectableOldWidth = control.getControlProperties().getSelectableWidth().getRuntimeValue(null);
        this.deletableOldWidth = control.getControlProperties().getDeletableWidth().getRuntimeValue(null);
        this.srcView = srcView;
    }

    public Object perform() throws PerformException {
        setWidth(selectableWidth, deletableWidth);
        return null;
    }

    public void redo() throws CannotRedoException {
        // super.redo throws CannotRedoException before either width is written if the edit has not
        // been undone first.
        super.redo();
        setWidth(selectableWidth, deletableWidth);
    }

    public void undo() throws CannotUndoException {
        super.undo();
        setWidth(selectableOldWidth, deletableOldWidth);
    }

    private void setWidth(String selectableWidth, String deletableWidth) {
        // Selectable is written before deletable, each through EBValueUtil.setToLocalValue on the
        // property object taken from the control's properties.
        EBValueUtil.setToLocalValue(control.getControlProperties().getSelectableWidth(), selectableWidth);
        EBValueUtil.setToLocalValue(control.getControlProperties().getDeletableWidth(), deletableWidth);
    }
}
