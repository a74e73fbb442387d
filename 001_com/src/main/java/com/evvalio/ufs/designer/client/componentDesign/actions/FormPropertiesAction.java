/*
 * Form-specific version of the component properties action. It adds Ctrl+Shift+P and opens the
 * form properties dialog instead.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.client.componentDesign.FormPropertiesDialog;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

public class FormPropertiesAction extends ComponentPropertiesAction
{
    /**
     * Kept here so actionPerformed can reach the editor, which it casts to FormEditor.
     */
    private ComponentEditor componentEditor;

    public FormPropertiesAction(ComponentEditor componentEditor)
    {
        super(componentEditor);

        this.componentEditor = componentEditor;

        putValue(Action.SHORT_DESCRIPTION, "Form properties");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK));
    }

    public void actionPerformed(ActionEvent e)
    {
        // The action must only be built for a FormEditor, otherwise this cast throws
        // ClassCastException.
        new FormPropertiesDialog((FormEditor)componentEditor);
    }
}
