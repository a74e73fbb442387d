/*
 * A modal dialog where the user picks one or more enabled languages whose texts are to be
 * maintained. Building it preselects the user's own language and ends by showing the dialog, so
 * the constructor returns only once the dialog has closed. The caller then checks isOK to tell OK
 * from Cancel and reads the sorted chosen language texts from getLanguageList.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.common.gui.dialogs.ModalDialog;
import com.evvalio.ufs.kernel.Language;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Dialog to maintain Texts, i.e. user chooses the languages he wishes to
 * configure.
 */
public class TextsMaintenanceDialog extends ModalDialog implements ActionListener
{
    private Vector chosenLanguages = new Vector();

    /**
     * Stays false unless OK is pressed, so Cancel or closing the window reads as not confirmed.
     */
    private boolean 	OK;

	// Define properties used in dialog
    public 		static final int LANGUAGES		= 0;

	// Define headings for the GUI properties
	public static final String propertiesHeadings[] = {"Select languages to be maintained : "};


    /* List of the languages to choose from */

   JList	languages = new JList();

   /* Constraints used for Properties Panel */

   public final static String defaultConstraints	= "weightx=0,weighty=0";
   /**
    * Layout strings for StringGridBagLayout: the label takes row 0, the list row 1, and the
    * buttons row 2 from column 1 across two columns, each with 10-pixel insets.
    */
   public final static String insets				= ",insets=[10,10,10,10]";
   public final static String labelConstraints		= "gridx=" + 0 + ",gridy=0,gridwidth=4,fill=HORIZONTAL,ipadx=20,anchor=WEST" + insets;
   public final static String languagesConstraints	= "gridx=" + 0 + ",gridy=1,gridwidth=4,fill=HORIZONTAL,ipadx=20,anchor=WEST" + insets;
   public final static String buttonConstraints		= "gridx=" + 1 + ",gridy=" + 2 + ",gridwidth=2,fill=HORIZONTAL,ipadx=0,anchor=SOUTHEAST" + insets;

	/**
	 * Because initialise shows this modal dialog, the constructor blocks until a button closes it.
	 */
	public TextsMaintenanceDialog()
	{
		super();
		initialise();
	}
	/**
	 *
	 * Button handler
	 */
	public void actionPerformed(ActionEvent e)
	{
		JButton b = (JButton)e.getSource();
		// Either button closes the dialog, and only the "OK" command sets the flag.
		this.close();
		if (b.getActionCommand().equals("OK"))
		{
			OK = true;
		}
	}
	public void initialise()
    {
        // Create a new Generic grid bag
        StringGridBagLayout grid = new StringGridBagLayout();
        grid.setDefaultConstraints(defaultConstraints);

        //make the component of the dialog
        JPanel panel = new JPanel(grid);

        //initialise first language as the user language
        chosenLanguages.add(DesignerFunctionFrame.applet.getUserLanguageText());

        JLabel label = new JLabel(propertiesHeadings[LANGUAGES]);
		panel.add(label, labelConstraints);

        DefaultListModel languagesModel = new DefaultListModel();
        //load in the enabled languages
		Enumeration			e			= DesignerFunctionFrame.applet.getEnabledLanguages().elements();
		// Stays 0 if no enabled language matches the user's language, so the first entry is
		// preselected; if several match, the last one wins.
		int selectedLang = 0;
		// The loop counts up to the list size while taking items from the enumeration in step, so
		// both must describe the same list.
		for (int i=0;i<DesignerFunctionFrame.applet.getEnabledLanguages().size();i++)
		{
			Language l = (Language)e.nextElement();
			// Preselect the user's language
			if (l.getLanguageText().equals(DesignerState.inst().getLanguageTextFromId(DesignerState.inst().getUserLanguageId())))
			{
				selectedLang = i;
			}
            languagesModel.addElement(l.getLanguageText());
		}
        // Replaces the list made at field declaration, and getLanguageList reads this one.
        languages = new JList(languagesModel);
        languages.setVisibleRowCount(5);
        languages.setSelectedIndex(selectedLang);
        JScrollPane langScrollPane = new JScrollPane(languages);
        // A prototype value fixes the cell width to that text instead of measuring every entry.
        languages.setPrototypeCellValue("mmmmmmmmmm");

		panel.add(langScrollPane, languagesConstraints);

		// Create a OK, Cancel button
        JButton OKButton = new JButton("OK");
        OKButton.addActionListener(this);
		JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this);

		Vector buttons = new Vector(2);
		buttons.add(OKButton);
		buttons.add(cancelButton);

		DesignerHelper.equalizeComponentSizes(buttons);
		buttons.removeAllElements();

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(OKButton);buttonPanel.add(new JLabel("  "));
		buttonPanel.add(cancelButton);

		// With OK as default button, pressing Enter confirms the selection.
		getRootPane().setDefaultButton(OKButton);
		panel.add(buttonPanel, buttonConstraints);

		Container contents = getContentPane();
		contents.add(panel);

		this.setModal(true);
		this.setTitle("Texts maintenance");
		// The size and screen position are fixed rather than packed or placed next to an owner.
		this.setSize(400,250);

		this.setLocation(200, 150);

        // Set dialog visible
        this.setVisible(true);
    }
	public boolean isOK()
	{
		return OK;
	}
	/**
	 * Selected entries are cast to String and sorted, so choosing "German" and then "English"
	 * returns ["English", "German"]; with nothing selected the list is empty.
	 */
	public ArrayList getLanguageList()
	{
		ArrayList list = new ArrayList();
		Object	selectedLanguages[] = languages.getSelectedValues();
		for (int i=0;i<selectedLanguages.length;i++)
		{
			list.add((String)selectedLanguages[i]);
		}
		Collections.sort(list);
		return list;
	}
}
