/*
 * A Swing action that asks the database editor to test its connection. It sets a Ctrl+T
 * accelerator, a T mnemonic, an icon and a tooltip.
 */
package com.evvalio.ufs.designer.client.database.actions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.database.DatabaseEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class TestDatabaseAction extends AbstractAction
{
    private DatabaseEditor editor;

    public TestDatabaseAction(DatabaseEditor editor)
    {
        super("Test connection");
        this.editor = editor;

        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control T"));
        putValue(Action.MNEMONIC_KEY, new Integer('T'));
        putValue(Action.SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/Host24.gif"));
        putValue(Action.SHORT_DESCRIPTION, "Test database connection");
    }

    public void actionPerformed(ActionEvent e)
    {
        // All the testing work and the reporting of its outcome belong to the editor.
        editor.testConnection();
    }
}
