/*
 * Action that tests the edited component as an integration service. It saves the component when
 * the editor is not read-only, then opens an IntegrationRunDialog for the component's id.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.integration.IntegrationRunDialog;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Run integration service action.
 */
public class RunIntegrationServiceAction extends AbstractAction {

    private ComponentEditor editor;

    public RunIntegrationServiceAction(ComponentEditor editor) {
        super("Test the integration service");
        this.editor = editor;
        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("shift control R"));
        putValue(Action.MNEMONIC_KEY, new Integer(KeyEvent.VK_I));
        putValue(Action.SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/Host24.gif"));
        putValue(Action.SHORT_DESCRIPTION, "Test the integration service");
    }

    public void actionPerformed(ActionEvent e) {
        boolean readOnly = editor.isReadOnly();

        // A read-only editor skips the save. The dialog is given only the component id, not the
        // in-memory component.
        if (readOnly == false) {
            editor.save();
        }

        IntegrationRunDialog dlg = new IntegrationRunDialog(editor.getComponent().getId());
        dlg.setVisible(true);
    }
}
