/*
 * Groups several edits to one control into a single compound undoable edit. When the group is
 * done, one CONTROL_DISP_PROP_CHANGED change for the control is sent to the editor.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.EbaseCompoundEdit;
import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.runtime.controls.Control;

public class CompoundControlEdit extends EbaseCompoundEdit {

    private Object sourceView;
    private AbstractEditor editor;
    private Control control;

    public CompoundControlEdit(Object sourceView, AbstractEditor editor,
                               Control control) {
        // A null description is passed to EbaseCompoundEdit.
        this(null, sourceView, editor, control);
    }

    public CompoundControlEdit(String description, Object sourceView,
                               AbstractEditor editor, Control control) {
        super(description);
        this.sourceView = sourceView;
        this.editor = editor;
        this.control = control;
    }

    @Override
    protected void done() {
        // One change is sent for the whole group instead of one per edit.
        Change change = new Change(sourceView, Change.CONTROL_DISP_PROP_CHANGED, control);
        editor.notifyChanged(change);
    }
}
