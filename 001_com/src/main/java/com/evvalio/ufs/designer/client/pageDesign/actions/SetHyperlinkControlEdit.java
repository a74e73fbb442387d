/*
 * Turns a field control's hyperlink property on or off as an undoable edit that also resets three
 * related properties. Switching hyperlink on sets displayOnly and immediateValidation to true and
 * mandatory to false. Switching it off sets all three to false. Undo restores all four values as
 * they were when the edit was built. Each inner edit writes the four properties and, if the outer
 * notify flag is true, sends a display-property Change for the control's designer counterpart.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SetHyperlinkControlEdit extends AbstractUndoableEdit implements Edit {
    private SetHyperlinkEdit perform;
    private SetHyperlinkEdit undo;
    private SetHyperlinkEdit redo;
    private boolean notify;

    public SetHyperlinkControlEdit(ComponentModel componentModel, int pageId, BaseFieldControl control, Object srcView, boolean isHyperlink, boolean notify) {
        // The inner edits read this field when they run.
        this.notify = notify;
        // The constructor argument order is hyperlink, mandatory, displayOnly,
        // immediateValidation. For example, requesting true gives true, false, true, true, and
        // requesting false gives false, false, false, false.
        perform = new SetHyperlinkEdit(componentModel, pageId, control, isHyperlink, false, isHyperlink, isHyperlink, srcView);
        // All four values are read before perform. For example, a field that is mandatory with the
        // others false is undone back to hyperlink false, mandatory true, displayOnly false and
        // immediateValidation false.
        undo    = new SetHyperlinkEdit(componentModel, pageId, control, control.getPropertyAsBool(BaseFieldControl.Properties.hyperlink), control.getPropertyAsBool(BaseFieldControl.Properties.mandatory), control.getPropertyAsBool(Control.Properties.displayOnly), control.getPropertyAsBool(BaseFieldControl.Properties.immediateValidation), srcView);
        redo    = new SetHyperlinkEdit(componentModel, pageId, control, isHyperlink, false, isHyperlink, isHyperlink, srcView);
    }

    public Object perform() {
        perform.perform();
        return null;
    }

    public void undo() throws CannotUndoException {
        super.undo();
        // super.undo throws CannotUndoException before any of the four properties is written if
        // the edit is not in a done state.
        undo.perform();
    }

    public void redo() throws CannotRedoException {
        super.redo();
        redo.perform();
    }

    public String toString() {
        // Unlike the hidden and display-only edits, this label does not change with the direction
        // of the edit.
        return "Hyperlink " + perform.control.getFieldOrTable().getFieldName();
    }

    private class SetHyperlinkEdit {
        private ComponentModel componentModel;
        private int pageId;
        private BaseFieldControl control;
        private Object srcView;
        private boolean isHyperlink;
        private boolean isMandatory;
        private boolean isDisplayOnly;
        private boolean isImmediateValidation;

        public SetHyperlinkEdit(ComponentModel componentModel, int pageId, BaseFieldControl control, boolean isHyperlink, boolean isMandatory, boolean isDisplayOnly, boolean isImmediateValidation, Object srcView) {
            this.componentModel = componentModel;
            this.pageId = pageId;
            this.control = control;
            this.isHyperlink = isHyperlink;
            this.isMandatory = isMandatory;
            this.isDisplayOnly = isDisplayOnly;
            this.isImmediateValidation = isImmediateValidation;
            this.srcView = srcView;
        }

        /**
         * All four properties are written before any notification, so listeners see the combined
         * state.
         */
        public void perform() {
            control.setProperty(BaseFieldControl.Properties.hyperlink, isHyperlink);
            control.setProperty(Control.Properties.displayOnly, isDisplayOnly);
            control.setProperty(BaseFieldControl.Properties.mandatory, isMandatory);
            control.setProperty(BaseFieldControl.Properties.immediateValidation, isImmediateValidation);

            if(notify) {
                PageModel model = componentModel.getPageModel(pageId);
                DesignerControl designerControl = model.findDesignerControl(control.getUid());
                // This sends CONTROL_DISP_PROP_CHANGED, not the properties-changed kind used by
                // the hidden and display-only edits.
                Change change = new Change(srcView, Change.CONTROL_DISP_PROP_CHANGED, designerControl);
                componentModel.getComponentEditor().notifyChanged(change);
            }
        }
    }
}
