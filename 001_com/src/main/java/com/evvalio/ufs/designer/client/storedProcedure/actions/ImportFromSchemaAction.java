/*
 * Swing action that starts the editor's schema import, bound to Ctrl+M and mnemonic M.
 */
package com.evvalio.ufs.designer.client.storedProcedure.actions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.storedProcedure.StoredProcedureEditor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ImportFromSchemaAction extends AbstractAction {

    private StoredProcedureEditor editor;

    public ImportFromSchemaAction(StoredProcedureEditor editor) {
        super("Import from schema");
        this.editor = editor;
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control M"));
        putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_M));
        putValue(SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/Import24.gif"));
        putValue(SHORT_DESCRIPTION, "Database schema wizard");
    }

    public void actionPerformed(ActionEvent e) {
        editor.importFromSchema();
    }

    /**
     * Enablement is read from the editor's read-only state on every query instead of the stored
     * enabled flag, so it follows the editor without any setEnabled calls.
     */
    public boolean isEnabled() {
        return !editor.isReadOnly();
    }
}
