package com.evvalio.common.gui.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * One listener for text, item, action and change events that reports each of them to changed,
 * for controls whose any change should be handled the same way.
 */
public abstract class ValueChangedListener implements DocumentListener, ItemListener, ActionListener, ChangeListener
{
    /**
     * Called with the event of any change.
     */
    public abstract void changed(Object event);

    public void insertUpdate(DocumentEvent e)
    {
        changed(e);
    }

    public void removeUpdate(DocumentEvent e)
    {
        changed(e);
    }

    public void changedUpdate(DocumentEvent e)
    {
        changed(e);
    }

    public void itemStateChanged(ItemEvent e)
    {
        changed(e);
    }

    public void actionPerformed(ActionEvent e)
    {
        changed(e);
    }

    public void stateChanged(ChangeEvent e)
    {
        changed(e);
    }
}
