package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.componentDesign.FormEditor;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.KeyStroke;

/**
 * Action used to toggle between Web Form and Print Form design in the form editor,
 */
public class PrintFormAction extends AbstractAction {
    private FormEditor editor;

    /**
     * Creates and initialize a new PrintFormAction
     */
    public PrintFormAction(FormEditor editor) {
        super();
        this.editor = editor;
        //labels
        putValue(Action.NAME, "Show Print Form Design");
        // Ctrl+P serves as the accelerator, and P as the mnemonic.
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
        putValue(Action.SHORT_DESCRIPTION, "Switch to print form view");
    }

    /**
     * On action event, toggle between print and web views in form editor.
     */
    public void actionPerformed(ActionEvent event) {
        // Only a check box menu item carries the toggle state; events from any other source are
        // ignored.
        if (event.getSource() instanceof JCheckBoxMenuItem) {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem) event.getSource();
            // A checked item switches the editor to print form design, and an unchecked one
            // switches it back to web design.
            if (item.getState() == true) {
                editor.togglePrintForm();
            }
            else {
                editor.toggleWebDesign();
            }
        }
    }
}
