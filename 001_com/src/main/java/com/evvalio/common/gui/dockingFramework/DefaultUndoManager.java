/*
 * Extends Swing's UndoManager so that every added, undone or redone edit is reported to the owning
 * AbstractEditor. Significant edits mark the editor modified, while other edits only refresh its
 * undo and redo action states, and a Change is always sent through notifyChanged afterwards. It
 * also provides the edit lists and tooltip texts that the history menus and buttons read.
 */
package com.evvalio.common.gui.dockingFramework;

import com.evvalio.ufs.designer.client.pageDesign.Change;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

/**
 * This Undo Manager class is used by the default actions and sets whether the
 * page is modified (and needs to be saved) or not.
 *
 */
public class DefaultUndoManager extends UndoManager
{
    private AbstractEditor editor;

    public DefaultUndoManager(AbstractEditor editor)
    {
        this.editor = editor;
    }

    public boolean addEdit(UndoableEdit edit)
    {
        // The notification below runs even when super.addEdit rejects the edit and returns false.
        boolean b = super.addEdit(edit);
        if (edit.isSignificant())
        {
            editor.setModified(true);
        }
        else
        {
            editor.setUndoManagerActionStates();
        }
        // DesignerToolBar refreshes its tooltips on exactly the NEW_EDIT, UNDO and REDO codes.
        editor.notifyChanged(new Change(null, Change.NEW_EDIT));

        return b;
    }

    public void undoTo(UndoableEdit edit) throws CannotUndoException
    {
        // Undoes each edit from the most recent down to and including the given one. Swing
        // declares this protected, and the override makes it public for the history dropdown.
        super.undoTo(edit);
        if (edit.isSignificant())
        {
            editor.setModified(true);
        }
        else
        {
            editor.setUndoManagerActionStates();
        }
        editor.notifyChanged(new Change(null, Change.UNDO, edit));
    }

    public void redoTo(UndoableEdit edit) throws CannotUndoException
    {
        // Redoes each edit from the next redoable one up to and including the given one.
        super.redoTo(edit);
        if (edit.isSignificant())
        {
            editor.setModified(true);
        }
        else
        {
            editor.setUndoManagerActionStates();
        }
        editor.notifyChanged(new Change(null, Change.REDO, edit));
    }

    public List<UndoableEdit> getUndoableEdits()
    {
        ArrayList<UndoableEdit> significantEdits = new ArrayList<UndoableEdit>();
        
        // Iteration starts at the oldest edit and stops after editToBeUndone, so already undone
        // edits, which sit after it, are never collected.
        UndoableEdit mostRecentUndoableEdit = editToBeUndone();
        if (mostRecentUndoableEdit != null)
        {
            for (Object element : edits)
            {
                UndoableEdit edit = (UndoableEdit)element;
                if (edit.canUndo() && edit.isSignificant())
                {
                    significantEdits.add(edit);
                }
                if (edit == mostRecentUndoableEdit) break;
            }
        }
        
        // Puts edits in reverse order so that the last edit is first
        ArrayList reversedEdits = new ArrayList();
        // Example: with edits A, B, C, D and D undone, editToBeUndone is C. A, B and C are
        // collected and returned as C, B, A, so index 0 is the next edit to undo.
        for (int i = significantEdits.size() - 1; i >=0; i--)
        {
            reversedEdits.add(significantEdits.get(i));
        }
        
        return reversedEdits;
    }

    public List<UndoableEdit> getRedoableEdits()
    {
        ArrayList<UndoableEdit> redoableEdits = new ArrayList<UndoableEdit>();
        // Redoable edits keep list order, oldest first, which puts the next edit to redo at index
        // 0.
        for (UndoableEdit edit : edits)
        {
            if (edit.canRedo() && edit.isSignificant())
            {
                redoableEdits.add(edit);
            }
        }
        return redoableEdits;
    }
    
    public String getUndoTooltipText()
    {
        // With nothing to undo the tooltip leaves out an edit name; otherwise the edit's toString
        // is inserted.
        UndoableEdit nextUndo = editToBeUndone();
        if (nextUndo == null)
        {
            return "Undo (Ctrl Z)";
        }
        return "Undo " + nextUndo.toString() + " (Ctrl Z)";
    }
    
    public String getRedoTooltipText()
    {
        UndoableEdit nextRedo = editToBeRedone();
        if (nextRedo == null)
        {
            return "Redo (Ctrl Y)";
        }
        return "Redo " + nextRedo.toString() + " (Ctrl Y)";
    }
}
