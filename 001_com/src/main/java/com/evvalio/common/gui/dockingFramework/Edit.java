package com.evvalio.common.gui.dockingFramework;

import javax.swing.undo.UndoableEdit;

/**
 * A Edit is an action that models the UndoableEdit Interface but adds the
 * concept of performing an edit. Typically this interface will be implemented
 * by actions that edit a particular data structure and can undo and redo those
 * edits. To perform an edit, this interface has a perform() method ( note that
 * its return value is an Object, not an UndoableEdit.)
 *
 */
public interface Edit extends UndoableEdit
{
    /**
     * Applies the edit. It is reversed or reapplied through the UndoableEdit methods.
     */
    public Object perform() throws PerformException;
}
