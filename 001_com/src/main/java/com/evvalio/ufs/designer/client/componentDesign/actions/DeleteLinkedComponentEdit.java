/*
 * Undoable edit that deletes a linked component by running the insert-component edit it extends in
 * reverse. Deleting is the forward action and redo, and re-inserting the captured components is
 * the undo. The constructor captures the holder and its components once, and each later call works
 * on those same objects.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.kernel.ComponentAccepter;
import com.evvalio.ufs.kernel.ComponentHolder;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DeleteLinkedComponentEdit extends InsertComponentEdit
{
    public DeleteLinkedComponentEdit(ComponentEditor editor, ComponentHolder holder, ComponentAccepter componentAccepter, Object srcView, int change, int undoChange)
    {
        // The superclass gets null as its third argument and true as its fifth, and takes its name
        // prefix and insert point from the holder, so the re-insert lands where the component was.
        super(editor, componentAccepter, null, holder.getNamePrefix(),true, holder.getInsertPoint(), srcView, change, undoChange);

        this.holder = holder;
        // These are assigned after the super call because they are inherited fields, and the
        // superclass constructor would otherwise be the last to set them.
        this.insertedObjects = holder.getComponents();
    }

    public DeleteLinkedComponentEdit(ComponentEditor editor, ComponentHolder holder, ComponentAccepter componentAccepter, Object srcView)
    {
        // Both the change and the undo change code default to 37.
        this(editor, holder, componentAccepter, srcView, 37, 37);
    }

    public Object perform()
    {
        this.removeComponent();
        return null;
    }

    /**
     * Makes changes to the document after it was
     * undone if needed.
     *
     * @exception javax.swing.undo.CannotRedoException
     */
    public void redo() throws CannotRedoException
    {
        // Removal runs before the superclass redo step. Undo uses the mirror order: the superclass
        // step first, then the re-insert.
        this.removeComponent();
        super.redo(true);
    }

    /**
     * Undo the component removal.
     *
     * @exception javax.swing.undo.CannotUndoException
     */
    public void undo() throws CannotUndoException
    {
        super.undo(true);
        this.reInsertComponentObjects();
    }

    public String toString()
    {
        return "Delete component " + holder.getSourceComponentId();
    }

}
