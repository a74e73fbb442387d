/*
 * Swing action that opens a language-texts dialog and, if the user confirms it, passes the chosen
 * language list to the workflow editor so it can show its text maintenance dialog.
 */
package com.evvalio.ufs.designer.client.workflow.action.v4;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.TextsMaintenanceDialog;
import com.evvalio.ufs.designer.client.workflow.framework.WorkflowEditor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

public class MaintainTextsAction extends AbstractAction {
    private WorkflowEditor editor;

    public MaintainTextsAction(WorkflowEditor editor) {
        super("Maintain texts..");
        this.editor = editor;
        putValue(SMALL_ICON , DesignerIconFactory.Instance().getImageIcon("images/maintaintext.gif"));
        putValue(SHORT_DESCRIPTION , "Maintain language texts");
    }

    public void actionPerformed(ActionEvent e) {
        // The result is read straight after construction, with no separate show call in between.
        TextsMaintenanceDialog tmd = new TextsMaintenanceDialog();
        // If the dialog is not confirmed, the editor is left untouched.
        if (tmd.isOK()) {
            ArrayList languages = tmd.getLanguageList();
            editor.showTextMaintenanceDialog(languages);
        }
    }
}
