/*
 * Records a change to a column control's width as a Swing undoable edit. The width the control
 * holds when the edit is built is kept, so undo can put it back. perform writes the new width.
 * undo and redo first let the inherited AbstractUndoableEdit check its done state, then write the
 * old or new width.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.runtime.controls.tables.columns.ColumnControl;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ResizeFieldColumnWidthEdit extends AbstractUndoableEdit implements Edit {
    private ColumnControl control;
    private String width;
    private String oldWidth;
    private Object srcView;


    public ResizeFieldColumnWidthEdit(ColumnControl control, String width, Object srcView) {
        this.control = control;
        this.width = width;
        // The old width is read here at construction, not in perform, so undo restores the width
        // held when the edit was built.
        this.oldWidth = control.getColumnWidth();
        this.srcView = srcView;
    }

    public Object perform() throws PerformException {
        setWidth(width);
        return null;
    }

    public void redo() throws CannotRedoException {
        super.redo();
        setWidth(width);
    }

    public void undo() throws CannotUndoException {
        // super.undo throws CannotUndoException before anything is written if the edit is not in a
        // done state.
        super.undo();
        setWidth(oldWidth);
    }

    private void setWidth(String width) {
        control.setColumnWidth(width);
    }
}
