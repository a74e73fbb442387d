/*
 * Base for property edits aimed at a single control. It keeps the control alongside the source
 * view, editor and value that SetPropertyEdit holds, and gives the control as the notification
 * hint. It also finds the page model the control belongs to. Subclasses such as
 * ControlPropertyEdit supply how the value is read and written.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.AbstractModel;
import com.evvalio.common.gui.dockingFramework.SetPropertyEdit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.runtime.controls.Control;

public abstract class ControlEdit extends SetPropertyEdit {

    private Control control;

    /**
     * The no-argument constructor leaves the control unset; set() must be called before the edit
     * is used.
     */
    public ControlEdit() {
    }

    public ControlEdit(Object sourceView, AbstractEditor editor,
                       Control control, Object value) {
        set(sourceView, editor, control, value);
    }

    public void set(Object sourceView, AbstractEditor editor,
                    Control control, Object value) {
        // The control is stored before super.set runs, so that any override the superclass reaches
        // during set can already read getControl().
        this.control = control;
        super.set(sourceView, editor, value);
    }

    public Control getControl() {
        return control;
    }

    @Override
    protected int getNotifyType() {
        return 20;
    }

    @Override
    protected Object getHint() {
        // The edited control is sent as the hint with each change notification, so listeners can
        // tell which control changed.
        return control;
    }

    /**
     * Uses the page id of the control's own page to pick the page model from the editor's model.
     * It returns null when that model is not a ComponentModel.
     */
    public PageModel findPageModel() {
        Control control = getControl();
        AbstractModel model = editor.getModel();

        if (model instanceof ComponentModel) {
            return ((ComponentModel) model).getPageModel(control.getPage().getPageId());
        }
        return null;
    }
}
