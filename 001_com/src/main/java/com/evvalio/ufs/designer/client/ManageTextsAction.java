/*
 * Action that opens a TextsMaintenanceDialog and, if the user confirms it, passes the chosen
 * language list to the owning frame's showTextDialog.
 */
package com.evvalio.ufs.designer.client;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class ManageTextsAction
	extends AbstractAction
{
	/**
	 * Frame that receives the selected languages once the dialog is confirmed.
	 */
	private TextOwnerFunctionFrameI	function;

	public ManageTextsAction( TextOwnerFunctionFrameI	function, String label)
	{
		super(label);
		this.function= function;
	}

	public ManageTextsAction( TextOwnerFunctionFrameI	function, String label, Icon icon)
	{
		super(label,icon);
		this.function= function;
	}

	public void actionPerformed(ActionEvent e)
	{
		TextsMaintenanceDialog textsMaintenanceDialog = new TextsMaintenanceDialog();
	   
		// isOK is read right after the dialog is constructed, and nothing happens when it is
		// false.
		if(textsMaintenanceDialog.isOK())
		{
			ArrayList languages = textsMaintenanceDialog.getLanguageList();
			function.showTextDialog(languages);
		}
	}

}
