/*
 * Undoable edit that replaces the designer note held by the editor's model. The note in place at
 * construction is saved as the original. Perform and redo set the changed note, and undo puts the
 * original back.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.Edit;
import com.evvalio.ufs.designer.client.dockingFramework.DocumentationInterface;
import com.evvalio.ufs.designer.server.DesignerNote;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DesignerNoteEdit extends AbstractUndoableEdit implements Edit
{
    private AbstractEditor editor;
    private DesignerNote originalNote;
    private DesignerNote changedNote;

    public DesignerNoteEdit(AbstractEditor editor, DesignerNote changedNote)
    {
        this.editor = editor;
        // The editor's model must implement DocumentationInterface, or this cast fails. The
        // original is read now, so the edit must be built before the note is changed.
        originalNote = ((DocumentationInterface)(editor.getModel())).getDesignerNote();
        this.changedNote = changedNote;
    }

    public Object perform()
    {
        ((DocumentationInterface)(editor.getModel())).setDesignerNote(changedNote);
        return null;
    }

    public void undo() throws CannotUndoException
    {
        // The superclass call runs first, so its undo and redo state checks can reject the edit
        // before the model is touched.
        super.undo();
        ((DocumentationInterface)(editor.getModel())).setDesignerNote(originalNote);
    }

    public void redo() throws CannotRedoException
    {
        super.redo();
        ((DocumentationInterface)(editor.getModel())).setDesignerNote(changedNote);
    }

    public String toString()
    {
        return "Maintain designer documentation";
    }
}
