/*
 * Wizard page where the user types or browses for a schema location in an editable combo box
 * backed by a most-recently-used list stored in a PropertyStore. On display the combo is filled by
 * splitting the stored property on "|". On Next, the wizard's readSchemas loads the location under
 * a wait cursor, and only on success is the location moved to the front of the list, deduplicated,
 * capped and saved. The browse button opens a file chooser seeded with the current text and puts
 * the chosen path into the combo.
 */
package com.evvalio.xmlgui.importing;

import com.evvalio.common.PropertyStore;
import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.gui.SwingUtil;
import com.evvalio.ufs.designer.client.HTMLText;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ImportDocPage extends ImportWizardPanel implements ActionListener{

	private static final String MRU_SEP  		= "|";			// MRU Separator
	private static final String BROWSE  		= "...";	
	private static final String BROWSE_CMD		= "Browse";		// browse dialog

	private JPanel panel;
	private JComboBox urlCombo;
	private JLabel title;
	private String mruProp;
	private PropertyStore propertyStore;
	private JButton browseButton;
	
	private ImportWizard importWizard;

	private String titleText;
	private String infoText;
	private String docUrlTitle;
	private String urlInfoText;
	
	
	/**
	 * Fields are set before createPanel because createMainContentPanel passes the four text fields
	 * on during construction.
	 */
	public ImportDocPage(String mruProp, PropertyStore propertyStore, ImportWizard importWizard, String titleText, String infoText, String docUrlTitle, String urlInfoText) {
		this.propertyStore = propertyStore;
		this.mruProp = mruProp;
		this.importWizard = importWizard;
		this.titleText = titleText;
		this.infoText = infoText;
		this.docUrlTitle = docUrlTitle;
		this.urlInfoText = urlInfoText;
		createPanel();
	}
		
	protected Component createMainContentPanel() {
		return createPanel(titleText, infoText, docUrlTitle, urlInfoText);
	}
	
	// when the page appears, combo box should be populated.
	public void aboutToDisplayPanel() {
		// If the property is missing, the combo keeps whatever items it already had.
		updateMRUCombo();		
	}
	
	// read schemas from the supplied doc url
	public boolean aboutToGoNext() {
		// The finally block ends the wait cursor whatever readSchemas does; a false result leaves
		// the location out of the list.
		try {
			SwingUtil.startWaitCursor(importWizard.getDialog());
			String url = getURL();
			if (importWizard.readSchemas(url)){
				addMRU(url);
				return true;
			}
			return false;
		}
		finally {
			SwingUtil.endWaitCursor(importWizard.getDialog(), null);
		}
	}
	
	// get current value from the MRU url combo box
	private String getURL() {
		// The cast relies on the combo holding only strings, as every item added here is a string.
		return (String)urlCombo.getSelectedItem();
	}
	
	// create part of the panel with text message and url chooser
	private JPanel createPanel(String titleText, String infoText, String docUrlTitle, String docUrlInfo){
		panel = new JPanel(new BorderLayout());

		// One growing column with title, info text and location group in rows 1, 3 and 5,
		// separated by 10dlu gaps.
		FormLayout layout = new FormLayout("fill:50dlu:grow",
		"p, 10dlu, p, 10dlu, p");
		PanelBuilder pb = new PanelBuilder(layout);
		pb.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		CellConstraints cc = new CellConstraints();
		title = new JLabel(titleText);
		title.setFont(title.getFont().deriveFont(Font.BOLD).deriveFont(14f));
		JPanel urlPanel = makeURLPanel(docUrlTitle, docUrlInfo);
		JLabel infoLabel = new JLabel(new HTMLText(infoText).toHTML());

		pb.add(title, cc.xy(1, 1));
		pb.add(infoLabel, cc.xy(1, 3));
		pb.add(urlPanel, cc.xy(1, 5));
		panel.add(pb.getPanel(), BorderLayout.CENTER);

		return panel;
	}
	
	private JPanel makeURLPanel(String docUrlTitle, String docUrlInfo){
		
		urlCombo = new JComboBox(){
			public Dimension getPreferredSize(){
				// report a zero preferred width so that the layout
				// gives the combo box the available width instead.
				Dimension pref = super.getPreferredSize();
				pref.width = 0;
				return pref;
			}
		};

		urlCombo.setEditable(true);
		browseButton = new JButton(BROWSE);
		// Zero margins keep the "..." button narrow, and its height is then matched to the combo
		// so both line up in the same row.
		browseButton.setMargin(new Insets(0,0,0,0));
		browseButton.addActionListener(this);
		browseButton.setActionCommand(BROWSE_CMD);
		Dimension d = browseButton.getPreferredSize();
		d.height = urlCombo.getPreferredSize().height;
		browseButton.setPreferredSize(d);
		JLabel label = new JLabel(new HTMLText(docUrlInfo).toHTML());

		// The combo sits in growing column 2 and the button in column 4 after a 1dlu gap; the info
		// label goes under the combo.
		FormLayout layout = new FormLayout("5dlu, pref:grow, 1dlu, pref, 5dlu",
		"pref, 5dlu, pref");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		
		pb.add(urlCombo, cc.xy(2, 1));
		pb.add(browseButton, cc.xy(4, 1));
		pb.add(label, cc.xy(2, 3));
		pb.setBorder(BorderFactory.createTitledBorder(docUrlTitle));
		return pb.getPanel();	
	}

	protected void updateMRUCombo(){
		String uris = propertyStore.getPropertyValue(mruProp);
		if (uris != null)
			updateMRUCombo(StringArrayUtil.split(uris, MRU_SEP));
	}
	protected void updateMRUCombo(String[] items){
		// Items are cleared first so the new list replaces the old one instead of being appended.
		urlCombo.removeAllItems();
		for (int i = 0; i < items.length; i++){
			urlCombo.addItem(items[i]);
		}
	}
	
	protected void addMRU(String item){
		// Inserting at index 0 first means a duplicate further down is the copy that gets dropped.
		urlCombo.insertItemAt(item, 0);
		// we now have the item in position 0
		// ensure that it is unique and only one there.
		ArrayList mru = new ArrayList();
		int count = urlCombo.getItemCount();
		// Keeps the first 11 distinct entries in order: previous list [a, b, c] plus b becomes [b,
		// a, b, c], then [b, a, c].
		for (int i = 0; (i < count) && (mru.size() < 11); i++){
			String it = (String)urlCombo.getItemAt(i);
			if (!mru.contains(it)) {
				mru.add(it);
			}
		}	
		String s[] = (String[])mru.toArray(new String[0]);
		String conc = StringArrayUtil.concat(s, MRU_SEP, "");
		// The joined list is saved before the combo is reloaded, so the next display reads the
		// same order.
		propertyStore.setPropertyValue(mruProp, conc);
		updateMRUCombo(s);
	}
	
	public void actionPerformed(ActionEvent e){
		if (e.getActionCommand().equals(BROWSE_CMD)){
			String url = getURL();
			// A null path means no file was chosen, and the combo text is left as it was.
			String path = SwingUtil.displayFileChooserDialogForURL(browseButton, url);
			if (path != null){
				// On an editable combo this shows the path as its text without adding it as an
				// item; it joins the list only after a successful Next.
				urlCombo.setSelectedItem(path);
			}
		}
	}

	
}
