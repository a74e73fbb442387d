package com.evvalio.common.gui.editor;

import java.awt.event.FocusEvent;

import javax.swing.text.DefaultCaret;

/**
 * The insert-mode caret of the editor: a normal caret whose selection stays shown while another
 * window (such as the find dialog) has the focus.
 */
public class EditorCaret extends DefaultCaret
{
    public void focusLost(FocusEvent e)
    {
        super.focusLost(e);
        setSelectionVisible(true);
    }
}
