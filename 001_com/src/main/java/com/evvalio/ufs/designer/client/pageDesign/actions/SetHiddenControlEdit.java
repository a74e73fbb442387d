/*
 * Sets or clears the hidden property of one page control as an undoable edit. Three inner edits
 * are made at construction: perform and redo carry the requested value, and undo carries the
 * control's value at that moment. Each inner edit writes the property. If the outer notify flag is
 * true, it then finds the control's designer counterpart on the page and sends the component
 * editor a properties-changed Change. The five-argument constructor always passes notify true.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.designer.client.pageDesign.designercontrols.DesignerControl;
import com.evvalio.ufs.runtime.controls.Control;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class SetHiddenControlEdit extends AbstractUndoableEdit implements Edit {
    private SetHiddenEdit perform;
    private SetHiddenEdit undo;
    private SetHiddenEdit redo;
    /**
     * Shared by all three inner edits and read when each one runs, not when it is built.
     */
    private boolean notify;

    public SetHiddenControlEdit(ComponentModel componentModel, int pageId, Control control, Object srcView, boolean hidden) {
        this(componentModel, pageId, control, srcView, hidden, true);
    }

    public SetHiddenControlEdit(ComponentModel componentModel, int pageId, Control control, Object srcView, boolean hidden, boolean notify) {
        perform = new SetHiddenEdit(componentModel, pageId, control, srcView, hidden);
        // Undo puts back the value the control holds now, before the edit is performed.
        undo    = new SetHiddenEdit(componentModel, pageId, control, srcView, control.getPropertyAsBool(Control.Properties.hidden));
        redo    = new SetHiddenEdit(componentModel, pageId, control, srcView, hidden);
        this.notify = notify;
    }

    /**
     * The inherited done state starts as done, so undo is allowed right after perform without any
     * bookkeeping here.
     */
    public Object perform() {
        perform.perform();
        return null;
    }

    public void undo() throws CannotUndoException {
        // super.undo throws CannotUndoException before hidden is written when the edit is not in a
        // done state.
        super.undo();
        undo.perform();
    }

    public void redo() throws CannotRedoException {
        super.redo();
        redo.perform();
    }

    public String toString() {
        // The label depends on the requested value: true gives "Set hidden", false gives "Clear
        // hidden", and either is followed by the control's description.
        if (perform.hidden) {
            return "Set hidden " + perform.control.getDescription();
        } else {
            return "Clear hidden " + perform.control.getDescription();
        }
    }

    /**
     * A non-static inner class so perform can see the enclosing notify field.
     */
    private class SetHiddenEdit {
        private ComponentModel componentModel;
        private int pageId;
        private Control control;
        private Object srcView;
        private boolean hidden;

        public SetHiddenEdit(ComponentModel componentModel, int pageId, Control control, Object srcView, boolean hidden) {
            this.componentModel = componentModel;
            this.pageId = pageId;
            this.control = control;
            this.srcView = srcView;
            this.hidden = hidden;
        }

        public void perform() {
            control.setProperty(Control.Properties.hidden, hidden);

            // With notify false nothing is sent, and the property write is the only effect.
            if (notify) {
                PageModel model = componentModel.getPageModel(pageId);
                // The lookup by uid happens at perform time against the page model for pageId.
                DesignerControl designerControl = model.findDesignerControl(control.getUid());
                Change change = new Change(srcView, Change.CONTROL_PROPERTIES_CHANGED, designerControl);
                componentModel.getComponentEditor().notifyChanged(change);
            }
        }
    }
}
