/*
 * Wizard page with one checkbox that decides whether every schema field is imported. The
 * constructor's createPanel call builds the content through createMainContentPanel.
 * aboutToDisplayPanel loads the checkbox from the shared ImportXSDUserData, and aboutToHidePanel
 * writes it back, so the stored flag rather than the checkbox default is what the user sees and
 * keeps.
 */
package com.evvalio.xmlgui.importing;

import com.evvalio.ufs.designer.client.HTMLText;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Import all page for import wizard.
 * Allows user to specify if all fields present in schema should be 
 * imported into new document type.
 * @see ImportWizard
 */

public class ImportAllPage extends ImportWizardPanel {
	private static final String CHECK_LABEL_TXT = "Import All Fields";
	private JCheckBox importAll;
	private String title;
	private String panelTitle;
	private String panelInfo;
	
	public ImportAllPage(String title, String panelTitle, String panelInfo) {
		this.title = title;
		this.panelTitle = panelTitle;
		this.panelInfo = panelInfo;
		// Fields must be assigned first, because createMainContentPanel reads title, panelTitle
		// and panelInfo during this call.
		createPanel();
	}
	
	// when about to show this panel,
	// refresh the check box
	public void aboutToDisplayPanel() {
		super.aboutToDisplayPanel();
		ImportXSDUserData ud = ImportXSDWizard.getXSDUserData(getWizard());
		// Overwrites the checkbox's initial checked state with the stored flag, which starts as
		// true in the user data.
		importAll.setSelected(ud.isImportAll());
	}
	
	// when about to transit from this panel,
	// update user data with current selection
	public boolean aboutToHidePanel() {
		super.aboutToHidePanel();
		ImportXSDUserData ud = ImportXSDWizard.getXSDUserData(getWizard());
		ud.setImportAll(importAll.isSelected());
		// Always returns true, so this page never blocks leaving it.
		return true;
	}
	
	/**
	 * Builds a group titled panelTitle with the checkbox above the info text, using the importAll
	 * field created earlier.
	 */
	private JPanel createImportAllPanel() {
		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "pref, 5dlu, pref");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		
		pb.setBorder(BorderFactory.createTitledBorder(panelTitle));
		
		pb.add(importAll, cc.xy(2, 1));
		pb.add(new JLabel(new HTMLText(panelInfo).toHTML()), cc.xy(2, 3));
		
		return pb.getPanel();
	}
	
	/**
	 * Reads the live checkbox, which can differ from the user data until the page is hidden.
	 */
	public boolean isImportAllSelected() {
		return importAll.isSelected();
	}
	
	protected Component createMainContentPanel() {
		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "pref, 2dlu, pref, 5dlu, pref");
		// The checkbox has to exist before createImportAllPanel runs below, since that method adds
		// this field to its layout.
		importAll = new JCheckBox(CHECK_LABEL_TXT, true);
		importAll.setSelected(true);

		JLabel titleLabel = new JLabel(title);
		titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD).deriveFont(14f));
				
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();
		
		pb.add(titleLabel, cc.xy(2, 1));
		pb.addSeparator(null, cc.xy(2, 3));
		pb.add(createImportAllPanel(), cc.xy(2, 5));
		
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(pb.getPanel(), BorderLayout.CENTER);
		
		return panel;
	}
}
