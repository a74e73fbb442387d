/*
 * Applies one hidden value to several controls as a single compound edit that sends one
 * notification. Every control in the array gets a silent SetHiddenControlEdit, built with notify
 * false. After the superclass perform, redo or undo returns, fireChange sends one display-property
 * Change that names the first control.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.runtime.controls.Control;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SetHiddenControlsEdit extends EbaseCompoundEdit {
    private String description;
    private ComponentModel componentModel;
    private int pageId;
    private Object srcView;
    private Control firstControl;

    public SetHiddenControlsEdit(ComponentModel componentModel, int pageId, Control[] controls, boolean hidden, String description, Object srcView) {
        this.componentModel = componentModel;
        this.pageId = pageId;
        this.description = description;
        this.srcView = srcView;

        addEdits(controls, hidden);
    }

    private void addEdits(Control[] controls, boolean hidden) {
        // controls must have at least one element, or reading index 0 throws.
        firstControl = controls[0];
        for (Control control : controls) {
            // Each child reads its control's current hidden value now for its own undo.
            addEdit(new SetHiddenControlEdit(componentModel, pageId, control, srcView, hidden, false));
        }
    }

    private void fireChange() {
        // One change for the whole group, sent after the superclass call in perform, redo and
        // undo.
        Change change = new Change(srcView, Change.CONTROL_DISP_PROP_CHANGED, firstControl);
        componentModel.getComponentEditor().notifyChanged(change);
    }

    public String toString() {
        return description;
    }

    public Object perform() {
        super.perform();
        fireChange();
        return null;
    }

    public void redo() throws CannotRedoException {
        super.redo();
        fireChange();
    }

    public void undo() throws CannotUndoException {
        super.undo();
        fireChange();
    }
}
