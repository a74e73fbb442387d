package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.DesignerIconFactory;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Save action on the framework level.
 */
public class SaveAction extends AbstractAction {
    private AbstractEditor editor;

    /**
     * Construct the save action and set its properties.
     * @param editor editor that the action 
     * acts on 
     */
    public SaveAction(AbstractEditor editor) {
        super("Save");
        this.editor = editor;
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
        putValue(Action.SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/Save24.gif"));
        // The tooltip is built once here from the editor's function name and is not updated
        // afterwards.
        putValue(Action.SHORT_DESCRIPTION, "Save the " + editor.getFunctionNameSingular());
    }

    /** 
     * Save the component 
     */
    public void actionPerformed(ActionEvent e) {

        // Saving is left entirely to the editor; this action makes no read-only check.
        editor.save();
    }

}
