/*
 * Action that forwards to the editor's schema import. Unlike its sibling actions, it sets its
 * accelerator (Ctrl+M), mnemonic, icon and tooltip directly as AbstractAction values in the
 * constructor. Its enabled state follows whether the editor is read-only.
 */
package com.evvalio.ufs.designer.client.dbResource.actions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.dbResource.DatabaseResourceEditor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ImportFromSchemaAction extends AbstractAction {

    private DatabaseResourceEditor editor;


    public ImportFromSchemaAction(DatabaseResourceEditor editor) {
        super("Import from schema");
        this.editor = editor;
        this.putValue(
            AbstractAction.ACCELERATOR_KEY,
            KeyStroke.getKeyStroke("control M")
        );
        // MNEMONIC_KEY takes the key code boxed as an Integer, here the code for M.
        this.putValue(AbstractAction.MNEMONIC_KEY, Integer.valueOf(KeyEvent.VK_M));
        this.putValue(AbstractAction.SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/Import24.gif"));
        this.putValue(AbstractAction.SHORT_DESCRIPTION, "Database schema wizard");
    }

    public void actionPerformed(ActionEvent e) {
        this.editor.importFromSchema();
    }

    /**
     * Computed from the editor on every call, so the flag stored by setEnabled is not consulted.
     */
    public boolean isEnabled() {
        return !this.editor.isReadOnly();
    }

}
