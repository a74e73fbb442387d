/*
 * A Swing action that asks the database editor to create resources from its database schema. It
 * carries a Ctrl+M accelerator, an M mnemonic, an icon and a tooltip, and it is enabled only while
 * the editor is not read-only.
 */
package com.evvalio.ufs.designer.client.database.actions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.database.DatabaseEditor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class ImportFromSchema extends AbstractAction
{
    private DatabaseEditor editor;

    public ImportFromSchema(DatabaseEditor editor)
    {
        super("Import from schema");
        this.editor = editor;

        putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke("control M"));
        putValue(Action.MNEMONIC_KEY, new Integer('M'));
        putValue(Action.SMALL_ICON, DesignerIconFactory.Instance()
                .getImageIcon("images/Export24.gif"));
        putValue(Action.SHORT_DESCRIPTION, "Create resource(s) from database schema");
    }

    public void actionPerformed(ActionEvent e)
    {
        editor.importFromSchema();
    }

    /**
     * The check is made each time it is called, so the state follows the editor's read-only flag
     * instead of the flag stored by setEnabled.
     */
    public boolean isEnabled()
    {
        return !editor.isReadOnly();
    }
}
