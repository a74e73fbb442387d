package com.evvalio.ufs.designer.client.componentDesign.texts;

import java.util.ArrayList;

/**
 * This class supplies data for the texts in a particular page of 
 * the current form
 * 
 */
@SuppressWarnings("serial")
public class FormPageTextsModel extends ComponentTextsModel
{
   	private String pageName;

	public FormPageTextsModel(ComponentTextsDialog dialog, ArrayList displayTexts, String pageName)
	{
    	super(dialog, displayTexts);
 		this.pageName = pageName;
	}
	
	protected void refreshDisplayTexts()
    {
		ArrayList texts = dialog.getPageTexts(pageName);
        // An existing list is refilled in place, so anyone holding the same list sees the new
        // texts. The list is replaced only when none exists yet.
        if (displayTexts == null)
        {
    		displayTexts = texts;
        }
        else
        {
	        displayTexts.clear();
   	        displayTexts.addAll(texts);
        }
    }
}
