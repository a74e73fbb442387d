/*
 * A Swing action that opens the database editor's connection wizard. It sets its label, a Ctrl+W
 * accelerator, a W mnemonic, an icon and a tooltip, and when fired it only delegates to the editor
 * it was built with.
 */
package com.evvalio.ufs.designer.client.database.actions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.database.DatabaseEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class ConnectionWizardAction extends AbstractAction
{
    /**
     * Editor the action forwards to; it is set once in the constructor and never replaced.
     */
    private DatabaseEditor editor;

    public ConnectionWizardAction(DatabaseEditor editor)
    {
        super("Database Connection Wizard");
        this.editor = editor;

        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control W"));
        putValue(Action.MNEMONIC_KEY, new Integer('W'));
        putValue(Action.SMALL_ICON,
                DesignerIconFactory.Instance().getImageIcon("images/wizard_wand.png"));
        putValue(Action.SHORT_DESCRIPTION, "Database Connection Wizard");
    }

    public void actionPerformed(ActionEvent e)
    {
        // Whatever the wizard does next is up to the editor; this action adds no checks of its
        // own.
        editor.showConnectionWizard();
    }
}
