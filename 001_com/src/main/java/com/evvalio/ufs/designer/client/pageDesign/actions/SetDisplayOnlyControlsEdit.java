/*
 * Applies one displayOnly value to several controls as a single compound edit that sends one
 * change notification. Each eligible control gets a SetDisplayOnlyControlEdit built with notify
 * false, so the child edits send nothing. After the superclass perform, redo or undo returns,
 * fireChange sends one display-property change that names the first control of the array.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SetDisplayOnlyControlsEdit extends EbaseCompoundEdit {
    private String description;
    private ComponentModel componentModel;
    private int pageId;
    private Object srcView;
    private Control firstControl;

    public SetDisplayOnlyControlsEdit(ComponentModel componentModel, int pageId, Control[] controls, boolean displayOnly, String description, Object srcView) {
        this.componentModel = componentModel;
        this.pageId = pageId;
        this.description = description;
        this.srcView = srcView;

        addEdits(controls, displayOnly);
    }

    private void addEdits(Control[] controls, boolean displayOnly) {
        // The array must hold at least one element or this throws. The first element names the
        // change even if it is a hyperlink field that gets no child edit.
        firstControl = controls[0];
        for (Control control : controls) {
            if(control instanceof BaseFieldControl && control.getPropertyAsBool(BaseFieldControl.Properties.hyperlink)) continue; // hyperlink fields are left unchanged
            // Each child reads the control's current value now as its own undo value.
            addEdit(new SetDisplayOnlyControlEdit(componentModel, pageId, control, srcView, displayOnly, false));
        }
    }

    private void fireChange() {
        // The change is sent only after the superclass call returns in perform, redo and undo, so
        // it follows every child write.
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
