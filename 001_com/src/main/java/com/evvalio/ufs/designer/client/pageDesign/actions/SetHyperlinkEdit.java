/*
 * Adapts SetHyperlinkControlEdit to the SetPropertyOfControlEdit form. set first calls the
 * superclass, then builds a notifying child edit that flips the control's current hyperlink value.
 * perform, redo and undo delegate to that child, so set must run before any of them.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SetHyperlinkEdit extends SetPropertyOfControlEdit {
    private SetHyperlinkControlEdit edit;

    public void set(Object sourceView, AbstractEditor editor, Control control, Object value) {
        super.set(sourceView, editor, control, value);
        BaseFieldControl fieldControl = (BaseFieldControl)control;
        ComponentModel componentModel = (ComponentModel)editor.getModel();
        int pageId = fieldControl.getPage().getPageId();

        // The new value is the negation of the current one: a field that is a hyperlink now is
        // switched off, and any other field is switched on.
        edit = new SetHyperlinkControlEdit(componentModel, pageId, fieldControl, sourceView, !fieldControl.getPropertyAsBool(BaseFieldControl.Properties.hyperlink), true);
    }

    public Object perform() {
        // If set has not been called, edit is still null and this throws NullPointerException.
        return edit.perform();
    }

    public void redo() throws CannotRedoException {
        // Both this edit and the child track done state, so each checks its own through its
        // superclass.
        super.redo();
        edit.redo();
    }

    public void undo() throws CannotUndoException {
        super.undo();
        edit.undo();
    }
}
