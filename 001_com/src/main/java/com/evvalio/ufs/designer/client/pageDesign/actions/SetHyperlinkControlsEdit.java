/*
 * Sets or clears the hyperlink property on several field controls as a single compound edit. Each
 * control gets a SetHyperlinkControlEdit built with notify false, so the child edits, which also
 * reset displayOnly, mandatory and immediateValidation, send nothing. After the superclass
 * perform, redo or undo returns, fireChange sends one display-property Change that names the first
 * control.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SetHyperlinkControlsEdit extends EbaseCompoundEdit {
    private String description;
    private ComponentModel componentModel;
    private int pageId;
    private Object srcView;
    private Control firstControl;

    public SetHyperlinkControlsEdit(ComponentModel componentModel, int pageId, BaseFieldControl[] controls, boolean isHyperlink, String description, Object srcView) {
        this.componentModel = componentModel;
        this.pageId = pageId;
        this.description = description;
        this.srcView = srcView;

        addEdits(controls, isHyperlink);
    }

    private void addEdits(BaseFieldControl[] controls, boolean isHyperlink) {
        // Index 0 is read without a check, so an empty array throws here.
        firstControl = controls[0];
        for (BaseFieldControl control : controls) {
            // Each child captures its control's current four values now, for its own undo.
            addEdit(new SetHyperlinkControlEdit(componentModel, pageId, control, srcView, isHyperlink, false));
        }
    }

    private void fireChange() {
        // Sent once after the superclass call in perform, redo and undo, so it follows all child
        // writes.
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
