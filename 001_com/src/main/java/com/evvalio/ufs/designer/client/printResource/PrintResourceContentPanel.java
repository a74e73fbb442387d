/*
 * Content panel for a print resource whose body is a single PrintResourcePanel in a one-cell form
 * that grows with the width. The other methods pass the document path, the regional-language flag
 * and validation through to that panel.
 */
package com.evvalio.ufs.designer.client.printResource;

import com.evvalio.ufs.designer.client.resources.ResourceContentPanel;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JPanel;

public class PrintResourceContentPanel extends ResourceContentPanel {
	
	private PrintResourcePanel printPanel;
	public PrintResourceContentPanel(ResourceEditor editor) {
		super(editor);
	}

	/**
	 * This method sets printPanel, so the forwarding methods below throw NullPointerException if
	 * they are called before it has run; the editor must be a PrintResourceEditor, or the cast
	 * fails.
	 */
	protected JPanel createContentPanel() {
		this.printPanel = new PrintResourcePanel((PrintResourceEditor)editor);
        FormLayout layout = new FormLayout("pref:grow", "pref");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.add(this.printPanel,cc.xy(1,1));

        return pb.getPanel();
	}
	public String getDocumentPath() {
		return printPanel.getDocumentPath();
	}
	
	public boolean suppressRegionalLanguage() {
		return printPanel.suppressRegionalLanguage();
	}
	public boolean validatePanels(){
		return printPanel.validatePanel();
	}

	public void setDocumentPath(String documentPathStr) {
		printPanel.setDocumentPath(documentPathStr);
	}
}
