/*
 * Deletes a field control from a page by pairing a BaseUndoableDeleteControlEdit with
 * field-on-page performers, so the two parts are done, undone and redone together. The constructor
 * builds all pieces once. Each public method first drives the base edit and then its own
 * performer, and undo keeps that same order rather than reversing it.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions;

import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.AddFieldOnPageControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.DeleteFieldOnPageControlPerform;
import com.evvalio.ufs.designer.client.pageDesign.actions.perform.Performer;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Class represents UnDo action for deleting Field Control
 *
 */
public class DeleteFieldControlEdit extends AbstractUndoableEdit implements Edit {

    private ComponentModel componentModel;
    private int pageId;
    private BaseFieldControl control;

    private Performer perform;
    private Performer undo;
    private Performer redo;

    private BaseUndoableDeleteControlEdit baseUndoableDeleteControlEdit;

    public DeleteFieldControlEdit(ComponentModel componentModel, int pageId, BaseFieldControl control) {
        this.componentModel = componentModel;
        this.pageId = pageId;
        this.control = control;

        addEdits();
    }

    private void addEdits() {
        // The base edit takes its page id from the control's own page, while the three performers
        // use the pageId argument.
        baseUndoableDeleteControlEdit = new BaseUndoableDeleteControlEdit(componentModel, control.getPage().getPageId(), control, null, "Field", false);
        perform = new DeleteFieldOnPageControlPerform(componentModel, pageId, null, control);
        undo = new AddFieldOnPageControlPerform(componentModel, pageId, null, null, control, false);
        redo = new DeleteFieldOnPageControlPerform(componentModel, pageId, null, control);
    }

    public Object perform() {
        baseUndoableDeleteControlEdit.perform();
        perform.perform();
        return null;
    }

    public void redo() throws CannotRedoException {
        // super.redo() throws unless the edit has been undone, so neither the base edit nor the
        // performer runs out of turn.
        super.redo();
        baseUndoableDeleteControlEdit.redo();
        redo.perform();
    }

    public void undo() throws CannotUndoException {
        // super.undo() throws unless the edit is done, so the base edit and the add performer only
        // run after a delete.
        super.undo();
        baseUndoableDeleteControlEdit.undo();
        undo.perform();
    }



}
