/*
 * Sets a field control's immediateValidation property as an undoable edit. Three inner edits are
 * built at once: perform and redo carry the requested value, and undo carries the value the
 * control had at construction. Each inner edit writes the property. If its own notify copy is
 * true, it finds the designer control by uid on the page and tells the component editor that the
 * control's properties changed.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SetImmediateValidationControlEdit extends AbstractUndoableEdit implements Edit {
    private SetImmediateValidationEdit perform;
    private SetImmediateValidationEdit undo;
    private SetImmediateValidationEdit redo;

    public SetImmediateValidationControlEdit(ComponentModel componentModel, int pageId, BaseFieldControl control, Object srcView, boolean isImmediateValidation, boolean notify) {
        perform = new SetImmediateValidationEdit(componentModel, pageId, control, srcView, isImmediateValidation, notify);
        // The current value is read here, so undo restores the value from construction time, not
        // from when perform ran.
        undo    = new SetImmediateValidationEdit(componentModel, pageId, control, srcView, control.getPropertyAsBool(BaseFieldControl.Properties.immediateValidation), notify);
        redo    = new SetImmediateValidationEdit(componentModel, pageId, control, srcView, isImmediateValidation, notify);
    }

    public Object perform() {
        perform.perform();
        return null;
    }

    public void undo() throws CannotUndoException {
        // super.undo throws CannotUndoException before the property is written when the edit is
        // not in a done state.
        super.undo();
        undo.perform();
    }

    public void redo() throws CannotRedoException {
        super.redo();
        redo.perform();
    }

    public String toString() {
        // The label uses the control's id and does not say whether the value was set or cleared.
        return "Control " + perform.control.getId() + " property immediateValidation changed";
    }

    /**
     * Each inner edit keeps its own notify copy, all taken from the same constructor argument.
     */
    private class SetImmediateValidationEdit {
        private ComponentModel componentModel;
        private int pageId;
        private BaseFieldControl control;
        private Object srcView;
        private boolean isImmediateValidation;
        private boolean notify;

        public SetImmediateValidationEdit(ComponentModel componentModel, int pageId, BaseFieldControl control, Object srcView, boolean isImmediateValidation, boolean notify) {
            this.componentModel = componentModel;
            this.pageId = pageId;
            this.control = control;
            this.srcView = srcView;
            this.isImmediateValidation = isImmediateValidation;
            this.notify = notify;
        }

        public void perform() {
            control.setProperty(BaseFieldControl.Properties.immediateValidation, isImmediateValidation);

            if (notify) {
                // The page model is fetched by pageId each time the edit runs, so the designer
                // control found is the current one for that uid.
                PageModel model = componentModel.getPageModel(pageId);
                DesignerControl designerControl = model.findDesignerControl(control.getUid());
                Change change = new Change(srcView, Change.CONTROL_PROPERTIES_CHANGED, designerControl);
                componentModel.getComponentEditor().notifyChanged(change);
            }
        }
    }
}
