/*
 * Abstract expand action that fixes its PNG icon path, "Expand" label and tooltip, and a Ctrl+E
 * shortcut, leaving the rest to subclasses.
 */
package com.evvalio.common.gui.actions;

import com.evvalio.common.gui.BaseAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public abstract class ExpandAction extends BaseAction {

    /**
     * Declares the no-argument constructor explicitly; it adds nothing.
     */
    public ExpandAction() {
    }

    protected String getImageFile()
    {
        return "images/expand.png";
    }

    protected String getItemText()
    {
        return "Expand";
    }

    protected String getTooltip()
    {
        return "Expand";
    }

    protected KeyStroke getAccelerator()
    {
        return KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK);
    }

}
