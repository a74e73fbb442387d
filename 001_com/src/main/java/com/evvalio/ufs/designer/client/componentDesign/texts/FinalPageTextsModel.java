package com.evvalio.ufs.designer.client.componentDesign.texts;

import java.util.ArrayList;

/**
 * This class supplies data for the final page texts of a form
 * 
 */
public class FinalPageTextsModel extends FormTextsModel
{
	private FormTextsDialog formTextsDialog;

	public FinalPageTextsModel(FormTextsDialog dialog, ArrayList displayTexts)
	{
    	super(dialog, displayTexts);
    	formTextsDialog = dialog;
	}

	/**
	 * The list reference is replaced with the dialog's current final page texts.
	 */
	public void refreshDisplayTexts() {
		displayTexts = formTextsDialog.getFinalPageTexts();
	}
}
