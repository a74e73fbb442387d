/*
 * Texts action for forms that opens the form texts dialog instead of the component one, after the
 * same language choice.
 */
package com.evvalio.ufs.designer.client.componentDesign.actions;

import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.client.componentDesign.texts.FormTextsDialog;

import java.util.ArrayList;

public class MaintainFormTextsAction extends MaintainComponentTextsAction
{
    /**
     * Kept with its FormEditor type for the form dialog; the superclass stores the same object as
     * a ComponentEditor.
     */
    private FormEditor formEditor;
    public MaintainFormTextsAction(FormEditor formEditor)
    {
        super(formEditor);
        this.formEditor = formEditor;
        putValue(SHORT_DESCRIPTION, "Maintain language texts");
    }

    protected void showTextDialog(ArrayList<String> languagesList)
    {
        new FormTextsDialog(languagesList, formEditor);
    }
}
