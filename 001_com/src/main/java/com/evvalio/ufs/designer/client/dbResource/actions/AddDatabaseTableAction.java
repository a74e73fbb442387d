/*
 * Menu or toolbar action that asks the database resource editor to add a database table. It keeps
 * the editor given at construction and supplies a Ctrl+Shift+T accelerator, an image path, and one
 * label used as both item text and tooltip through protected overrides.
 */
package com.evvalio.ufs.designer.client.dbResource.actions;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.dbResource.DatabaseResourceEditor;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class AddDatabaseTableAction extends BaseAction {

    private DatabaseResourceEditor editor = null;

    private static final String CREATE_DATABASE_TABLE = "Create database table";


    public AddDatabaseTableAction(DatabaseResourceEditor editor) {
        this.editor = editor;
    }

    protected KeyStroke getAccelerator() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.CTRL_MASK | InputEvent.SHIFT_MASK);
    }

    protected String getImageFile() {
        return "images/Export24.gif";
    }

    protected String getItemText() {
        return CREATE_DATABASE_TABLE;
    }

    protected String getTooltip() {
        return CREATE_DATABASE_TABLE;
    }

    public void actionPerformed(ActionEvent e) {
        // Only forwards to the editor, so a null editor passed to the constructor fails here
        // rather than at construction.
        this.editor.addDatabaseTable();
    }


}
