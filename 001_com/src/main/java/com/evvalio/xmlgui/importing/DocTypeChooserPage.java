package com.evvalio.xmlgui.importing;

import com.evvalio.ufs.designer.client.HTMLText;
import com.evvalio.xml.XsSchema;
import com.evvalio.xml.XsTypeIdentifier;
import com.evvalio.xmlgui.SelectDocTypePanel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.xml.namespace.QName;

/**
 * Chooser page for import wizard. Allows user to select the document type.
 * @see ImportWizard
 */
public class DocTypeChooserPage extends ImportWizardPanel implements TreeSelectionListener{

	private SelectDocTypePanel typeChooser;
	private int docIndex;
	private String docName;
	private boolean addNoneItem;
	private boolean showDocName;
	
	public DocTypeChooserPage(int docIndex, String docName, boolean addNoneItem, boolean showDocName) {
		this.docIndex = docIndex;
		this.docName = docName;
		this.addNoneItem = addNoneItem;
		this.showDocName = showDocName;
		// createPanel calls createMainContentPanel, which reads showDocName and docName and
		// creates typeChooser, so all fields must be assigned before this call.
		createPanel();
	}

	protected Component createMainContentPanel() {
		// break panel into rows
		FormLayout layout = new FormLayout("5dlu, pref:grow, 5dlu", "pref, 2dlu, pref, 3dlu, pref, 5dlu, pref");
		PanelBuilder pb = new PanelBuilder(layout);
		CellConstraints cc = new CellConstraints();

		// add components to panel
		String titleLabel = showDocName ? docName + " Document" : "XSD Document";
		JLabel title = new JLabel(titleLabel);
		title.setFont(title.getFont().deriveFont(Font.BOLD).deriveFont(14f));
		JLabel l2 = new JLabel(new HTMLText(DOCTYPE_PAGE_MSG).toHTML());

		typeChooser = new SelectDocTypePanel();
		typeChooser.addTreeSelectionListener(this);

		pb.add(title, cc.xy(2, 1));
		pb.addSeparator(null, cc.xy(2, 3));
		pb.add(l2, cc.xy(2, 5));
		pb.add(typeChooser, cc.xy(2, 7, CellConstraints.FILL, CellConstraints.FILL));

		return pb.getPanel();
	}
	
	// When the wizard is about to display this panel
	// we must get the document type details from the user data
	// and refresh the SelectDocTypePanel component.
	public void aboutToDisplayPanel() {
		super.aboutToDisplayPanel();
		ImportXSDUserData userData = ImportXSDWizard.getXSDUserData(getWizard());
		DocumentDetails docdet = userData.getDocument(docIndex);
		// No details are stored for this index until the page has been left once, so the current
		// type can be null here.
		QName docType = (docdet == null) ? null : docdet.getRootNodeQName();
		
		XsSchema schema = userData.getSchema();
		
		// The tree is rebuilt every time the page is shown, because the doc page may have loaded a
		// different schema since the last visit.
		typeChooser.refreshTree(schema, null, docType, addNoneItem, false, true, false);
		setNextButton();
	}
	
	// when we transit from this panel,
	// we must update the user data with the chosen document type.
	public boolean aboutToHidePanel() {
		super.aboutToHidePanel();
		
		ImportXSDUserData userData = ImportXSDWizard.getXSDUserData(getWizard());
		XsTypeIdentifier qnamepath = typeChooser.getSelectedType();
		// Only the first QName of the selected path is kept. With nothing selected, a null root is
		// stored and replaces any earlier details for this index.
		QName qname = (qnamepath == null) ? null : qnamepath.getQName(0); 
		// The document type is always stored as null from this page.
		userData.setDocumentDetails(docIndex, qname, docName, null);
		return true;
	}	
	
	public void valueChanged(TreeSelectionEvent e) {
		setNextButton();
	}
	
	private void setNextButton() {
		// Next/Finish is enabled only while a tree node is selected. It is rechecked on display
		// and on every selection change.
		getWizard().setNextFinishButtonEnabled(typeChooser.isSomethingSelected());
	}
	
	// some strings 
	private static final String DOCTYPE_PAGE_MSG = "Select a root schema element for the new document";
}
