/*
 * Swing action that, when triggered by its menu item, toolbar button or Ctrl+B, first stops any
 * table editing in the email fields panel, then asks the panel's editor to rebuild its fields from
 * the email resource, and last refreshes the panel's action states. The panel's editor is cast to
 * EmailResourceEditor, so the panel must belong to one.
 */
package com.evvalio.ufs.designer.client.email.actions;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.email.EmailResourceEditor;
import com.evvalio.ufs.designer.client.email.EmailResourceFieldsTablePanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class BuildFieldsAction extends BaseAction {

    private EmailResourceFieldsTablePanel tablePanel;

    public BuildFieldsAction(EmailResourceFieldsTablePanel tablePanel) {
        this.tablePanel = tablePanel;
    }

    protected String getImageFile() {
        return "images/defaultfieldicon.gif";
    }

    protected String getItemText() {
        return "Build fields";
    }

    protected String getTooltip() {
        return "Build fields from email resource";
    }

    protected KeyStroke getAccelerator() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_B, ActionEvent.CTRL_MASK);
    }

    public void actionPerformed(ActionEvent e) {
        // Runs before the rebuild so that fields are not rebuilt while a table cell is still being
        // edited.
        tablePanel.stopEdits();
        ((EmailResourceEditor)tablePanel.getEditor()).buildFields();
        // Action enablement is refreshed last because the rebuild may have changed the table
        // contents.
        tablePanel.setActionStates();
    }
}
