/*
 * Sets or clears the displayOnly property of one page control as an undoable edit. The constructor
 * builds three inner edits: perform and redo carry the requested value, and undo carries the value
 * the control had when the edit was built. Each inner edit writes the property. When the outer
 * notify flag is true, it then finds the matching designer control on the page and tells the
 * component editor that the control's properties changed. The five-argument constructor always
 * notifies.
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

public class SetDisplayOnlyControlEdit extends AbstractUndoableEdit implements Edit {
    private SetDisplayOnlyEdit perform;
    private SetDisplayOnlyEdit undo;
    private SetDisplayOnlyEdit redo;
    /**
     * The inner edits read this each time they run, so one flag covers perform, undo and redo
     * alike.
     */
    private boolean notify;

    public SetDisplayOnlyControlEdit(ComponentModel componentModel, int pageId, Control control, Object srcView, boolean displayOnly) {
        this(componentModel, pageId, control, srcView, displayOnly, true);
    }

    public SetDisplayOnlyControlEdit(ComponentModel componentModel, int pageId, Control control, Object srcView, boolean displayOnly, boolean notify) {
        perform = new SetDisplayOnlyEdit(componentModel, pageId, control, srcView, displayOnly);
        // Undo puts back the value the control holds now, before the edit is performed.
        undo    = new SetDisplayOnlyEdit(componentModel, pageId, control, srcView, control.getPropertyAsBool(Control.Properties.displayOnly));
        redo    = new SetDisplayOnlyEdit(componentModel, pageId, control, srcView, displayOnly);
        this.notify = notify;
    }

    /**
     * perform does not touch AbstractUndoableEdit's done state, which starts as done, so undo is
     * accepted straight after perform.
     */
    public Object perform() {
        perform.perform();
        return null;
    }

    public void undo() throws CannotUndoException {
        // super.undo throws CannotUndoException before the property is written if the edit is not
        // in a done state.
        super.undo();
        undo.perform();
    }

    public void redo() throws CannotRedoException {
        super.redo();
        redo.perform();
    }

    /**
     * The label follows the requested value: true gives "Set display only", false gives "Clear
     * display only", and either is followed by the control's description.
     */
    public String toString() {
        if (perform.displayOnly) {
            return "Set display only " + perform.control.getDescription();
        } else {
            return "Clear display only " + perform.control.getDescription();
        }
    }

    /**
     * A non-static inner class, so perform can read the enclosing edit's notify flag.
     */
    private class SetDisplayOnlyEdit {
        private ComponentModel componentModel;
        private int pageId;
        private Control control;
        private Object srcView;
        private boolean displayOnly;

        public SetDisplayOnlyEdit(ComponentModel componentModel, int pageId, Control control, Object srcView, boolean displayOnly) {
            this.componentModel = componentModel;
            this.pageId = pageId;
            this.control = control;
            this.srcView = srcView;
            this.displayOnly = displayOnly;
        }

        public void perform() {
            control.setProperty(Control.Properties.displayOnly, displayOnly);
            // compound edits pass notify = false and fire a single change themselves
            if (notify) {
                // The designer control is looked up by uid when the edit runs, using the page
                // model for the stored page id.
                PageModel model = componentModel.getPageModel(pageId);
                DesignerControl designerControl = model.findDesignerControl(control.getUid());
                Change change = new Change(srcView, Change.CONTROL_PROPERTIES_CHANGED, designerControl);
                componentModel.getComponentEditor().notifyChanged(change);
            }
        }
    }
}
