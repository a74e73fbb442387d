/*
 * Action that first asks for languages in a texts maintenance dialog and, if the user confirms,
 * opens a texts dialog for those languages. Subclasses change only which dialog opens, by
 * overriding showTextDialog.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.TextsMaintenanceDialog;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.componentDesign.texts.ComponentTextsDialog;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;

public class MaintainComponentTextsAction extends AbstractAction {
    private ComponentEditor componentEditor;

    public MaintainComponentTextsAction(ComponentEditor componentEditor) {
        super("Maintain texts..");
        this.componentEditor = componentEditor;
        putValue(SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/maintaintext.gif"));
        putValue(SHORT_DESCRIPTION, "Maintain language texts");
    }

    /**
     * If the language dialog is not confirmed (isOK returns false), the action ends without
     * opening a second dialog.
     */
    public void actionPerformed(ActionEvent e) {
        TextsMaintenanceDialog textsMaintenanceDialog = new TextsMaintenanceDialog();
        // We want to display a text entry dialog here.
        if (textsMaintenanceDialog.isOK()) {
            ArrayList<String> languages = textsMaintenanceDialog.getLanguageList();
            showTextDialog(languages);
        }
    }

    /**
     * Subclasses override this to open a different dialog; here it opens the component texts
     * dialog with the chosen languages.
     */
    protected void showTextDialog(ArrayList<String> languagesList) {
        new ComponentTextsDialog(languagesList,componentEditor);
    }
}
