/*
 * Checks that UndoListener still records edits typed after an undo.
 */
package com.evvalio.common.gui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextArea;
import javax.swing.text.DefaultCaret;
import javax.swing.undo.UndoManager;

import org.junit.Test;

public class UndoListenerTest
{
    @Test
    public void typingAfterAnUndoCanBeUndone()
    {
        JTextArea area = new JTextArea();
        ((DefaultCaret) area.getCaret()).setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
        UndoManager undoManager = new UndoManager();
        UndoListener listener = new UndoListener(undoManager);
        listener.setTextComponent(area);
        area.getDocument().addUndoableEditListener(listener);

        area.replaceSelection("a");
        area.replaceSelection("b");
        // "a" and "b" are undone by a single undo, as the empty text shows.
        undoManager.undo();
        assertEquals("", area.getText());
        area.replaceSelection("c");
        // The "c" typed after the undo must itself be undoable.
        assertTrue(undoManager.canUndo());
        undoManager.undo();
        assertEquals("", area.getText());
    }
}
