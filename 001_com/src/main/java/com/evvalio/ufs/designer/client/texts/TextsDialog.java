/*
 * Base dialog for maintaining texts. The user first picks the languages to work on, and only then
 * is the dialog built and shown. Subclasses fill displayTexts and set readOnly in
 * displayLanguagesChoicePanel. readOnly disables the OK button and stops any lock release.
 */
package com.evvalio.ufs.designer.client.texts;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.util.ArrayList;

public class TextsDialog extends ButtonDialog
{
	protected ArrayList<String> chosenLanguages = new ArrayList<String>();
	protected ArrayList<DesignerFormText> displayTexts = new ArrayList<DesignerFormText>();
    protected boolean readOnly;

    public TextsDialog(String title)
	{
		super(false);
        setTitle(title);
    }

    public String showModal()
    {
        // The language choice runs before initialise, so state set there, such as readOnly in
        // SystemTextsDialog, is in place when the dialog is built.
        if( displayLanguagesChoicePanel() )
        {
            super.initialise();
            setLocation(200, 150);
            packAndSetMinimumSize();
            return super.showModal();
        }
        else
            return null;
    }

    /**
	 * Displays a language choice panel allowing the user to choose the language
	 * texts to be maintained.
	 */
	protected boolean displayLanguagesChoicePanel()
	{
		TextLanguageChoiceDialog dia = new TextLanguageChoiceDialog("System texts maintenance");
		// Any result other than "OK" closes this dialog, and showModal then returns null.
		if (!StringUtil.areStringsEqual(dia.showModal(), "OK"))
		{
			close();
			return false;
		}
		chosenLanguages = dia.getSelectedLanguages();
		return true;
	}

	protected ButtonPanel createButtonPanel()
	{
		ButtonPanel panel = super.createButtonPanel();
		// OK is disabled in read-only mode, leaving Cancel as the only way out.
		panel.addButton("OK", "OK", this).setEnabled(!readOnly);
		panel.addButton("Cancel", "CANCEL", this);
		return panel;
	}

    /**
     * Releases the lock for the given entity.
     */
    public void releaseLock(Entity entity)
    {
        // Read-only sessions make no release call; server errors are shown to the user rather than
        // thrown.
        if (!readOnly)
		{
			try
			{
				ServerCall.releaseLock(entity);
			}
			catch (ServerRequestException e)
			{
				DesignerHelper.displayErrorMessage(null, e.getMessage());
			}
		}
    }

	public boolean isReadOnly()
	{
		return readOnly;
	}

    /**
     * Gets the list of texts this dialog uses.
     */
    public ArrayList<DesignerFormText> getDisplayTexts()
    {
		// Returns the live list, so changes made by callers show up in this dialog.
		return displayTexts;
    }
}
