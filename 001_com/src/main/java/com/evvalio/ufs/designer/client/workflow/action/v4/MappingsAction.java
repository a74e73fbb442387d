/*
 * Swing action, bound to Ctrl+M with M as its mnemonic, that opens the simple field mappings
 * dialog for the workflow editor given at construction.
 */
package com.evvalio.ufs.designer.client.workflow.action.v4;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;
import com.evvalio.ufs.designer.client.workflow.framework.input.SimpleFieldMappingsDialog;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class MappingsAction extends AbstractAction {
    private WorkflowEditor editor;

    public MappingsAction(WorkflowEditor editor) {
        super("Field Mappings..");
        this.editor = editor;
        // Ctrl+M fires the action from anywhere the accelerator is registered, while MNEMONIC_KEY
        // only marks M in the menu label.
        putValue(ACCELERATOR_KEY , KeyStroke.getKeyStroke(KeyEvent.VK_M , KeyEvent.CTRL_MASK));
        putValue(MNEMONIC_KEY , new Integer(KeyEvent.VK_M));
        putValue(SMALL_ICON , DesignerIconFactory.Instance().getImageIcon("images/fieldmap.gif")); //$NON-NLS-1$
        putValue(SHORT_DESCRIPTION , "Display the resource mappings panel"); //$NON-NLS-1$
    }

    public void actionPerformed(ActionEvent e) {
        // No reference to the dialog is kept, so each invocation builds a fresh one.
        new SimpleFieldMappingsDialog(editor);
    }
}
