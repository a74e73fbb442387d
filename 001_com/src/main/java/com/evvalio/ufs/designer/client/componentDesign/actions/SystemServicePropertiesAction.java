/*
 * Properties action for a system service editor. The Shift+Ctrl+P shortcut, the P mnemonic, the
 * edit icon and the tooltip are set once in the constructor. Each trigger creates a new
 * SystemServicePropertiesDialog for the editor.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.componentDesign.SystemServiceEditor;
import com.evvalio.ufs.designer.client.componentDesign.systemservice.SystemServicePropertiesDialog;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Properties action for the system service
 */
public class SystemServicePropertiesAction extends AbstractAction {
    private SystemServiceEditor editor;

    /**
     * Construct the action and initialise its properties.
     */
    public SystemServicePropertiesAction(SystemServiceEditor editor) {
        super("Properties");
        this.editor = editor;
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("shift control P"));
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_P));
        putValue(Action.SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/Edit24.gif"));
        putValue(Action.SHORT_DESCRIPTION, "System service properties");
    }

    /** 
     * Open properties dialog for the system service 
     */
    public void actionPerformed(ActionEvent e) {
        // The dialog is created with the editor and not kept, so each trigger builds a new one;
        // whether it displays itself is up to its constructor.
        new SystemServicePropertiesDialog(editor);
    }

}
