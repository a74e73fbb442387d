/*
 * Dialog that lists the enabled languages and preselects the user's own language. On OK it turns
 * each selected display text back into a language id and collects the ids. TextsDialog opens it,
 * checks that showModal returned "OK", and then reads getSelectedLanguages.
 */
package com.evvalio.ufs.designer.client.texts;

import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.kernel.Language;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;

public class TextLanguageChoiceDialog extends ButtonDialog
{
	/**
	 * Filled only in onOK; empty if the dialog is cancelled.
	 */
	private ArrayList<String> chosenLanguages = new ArrayList<String>();
	private JList languages = new JList();
	public static final String HEADER_TEXT = "Select one or more languages to be maintained";

	public TextLanguageChoiceDialog(String title)
	{
		super(false);
		setTitle(title);
	}
	
	public String showModal()
	{
		// Content and buttons are built here rather than in the constructor, so each call to
		// showModal builds them again.
		super.initialise();
		addStandardButtons(false, true, true, false, this);
		setLocation(200, 150);
		packAndSetMinimumSize();
		return super.showModal();
	}
	
	protected JComponent createContentPanel()
	{
		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "5dlu, pref, 5dlu, pref:grow, 5dlu");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		
		// Make scrollpane for languages list
		DefaultListModel lastnamesModel = new DefaultListModel();
		Enumeration<Language> e = DesignerApplet.APPLET.getEnabledLanguages().elements();
		// Stays at the first entry when no enabled language matches the user's language; if
		// several match, the last one wins.
		int selectedLang = 0;
		for(int i = 0; i < DesignerApplet.APPLET.getEnabledLanguages().size(); i++)
		{
			// The enumeration and the index advance together, so i is the list position of lang.
			Language lang = e.nextElement();
			if(lang.getLanguageText().equals(DesignerState.inst().getLanguageTextFromId(DesignerState.inst().getUserLanguageId())))
			{
				selectedLang = i;
			}
			lastnamesModel.addElement(lang.getLanguageText());
		}
		languages = new JList(lastnamesModel);
		languages.setVisibleRowCount(5);
		// Selected only after the list is built, because the index refers to the new model.
		languages.setSelectedIndex(selectedLang);
		JScrollPane langScrollPane = new JScrollPane(languages);
		// Add a long value to make sure width isn't too small
		languages.setPrototypeCellValue("mmmmmmmmmm");
		
		pb.addLabel(HEADER_TEXT, cc.xy(2, 2));
		pb.add(langScrollPane, cc.xy(2, 4, CellConstraints.FILL, CellConstraints.FILL));
		
		return pb.getPanel();
	}
	
	public void onOK()
	{
		// Get selected language text and convert to ids
		Object[] selections = languages.getSelectedValues();
		// No selection leaves the list empty but still closes with OK.
		for (int i = 0; i < selections.length; i++)
		{
			String lang = (String) selections[i];
			chosenLanguages.add(DesignerState.inst().getLanguageIdFromText(lang));
		}
		super.onOK();
	}
	
	public ArrayList<String> getSelectedLanguages()
	{
		return chosenLanguages;
	}
}
