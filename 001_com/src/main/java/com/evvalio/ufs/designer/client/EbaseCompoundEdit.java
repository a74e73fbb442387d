/*
 * Groups several edits into one undoable unit that also implements the docking framework's Edit,
 * so the group can be performed, undone and redone as a whole and labelled with a short
 * description. perform runs each child edit in order and then closes the group. undo and redo use
 * CompoundEdit's behaviour and then call the done hook, which subclasses can override to react
 * after any of the three operations.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dockingFramework.Edit;

import java.util.Iterator;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoableEdit;

/**
 * Used to handle compound edits with a short description
 */
public class EbaseCompoundEdit extends CompoundEdit implements Edit
{
    private String description;

    public EbaseCompoundEdit()
    {
    }

    public EbaseCompoundEdit(String description)
    {
        this.description = description;
    }

    public Object perform()
    {
        Iterator i = edits.iterator();
        while(i.hasNext())
        {
            // Every edit added must also implement Edit, otherwise this cast throws
            // ClassCastException.
            Edit edit = (Edit)i.next();
            edit.perform();
        }

        // end() closes the group so it accepts no further edits and can be undone.
        end();
        done();

        return null;
    }

    public void undo() throws CannotUndoException
    {
        super.undo();
        done();
    }

    public void redo() throws CannotRedoException
    {
        super.redo();
        done();
    }

    protected void done()
    {
        // do nothing
    }

    public boolean canRedo()
    {
        // True if at least one child can redo; the whole group does not have to.
        for(UndoableEdit edit : edits)
        {
            if(edit.canRedo())
                return true;
        }
        return false;
    }

    public boolean canUndo()
    {
        for(UndoableEdit edit : edits)
        {
            if(edit.canUndo())
                return true;
        }
        return false;
    }

    public String toString()
    {
        // The description takes priority. A group holding exactly one edit uses that edit's text,
        // and any other group is shown as "compound edit".
        if(!StringUtil.isStringNullOrEmpty(description))
            return description;

        if(edits.size() == 1)
            return edits.get(0).toString();

        return "compound edit";
    }
    
    /**
     * Returning null makes CompoundEdit.addEdit append each new edit separately instead of
     * offering it to the previous edit to merge or replace.
     */
    protected UndoableEdit lastEdit()
    {
        return null;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public boolean hasEdits()
    {
        return edits != null && edits.size() > 0;
    }
}
