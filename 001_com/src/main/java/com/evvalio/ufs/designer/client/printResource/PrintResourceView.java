/*
 * Exposes the print resource content panel's path, formatting flag and validation through the
 * view, forwarding each call to that panel. printPanel is only assigned in makeResourcePanel, so
 * the forwarding methods depend on that factory method having run first.
 */
package com.evvalio.ufs.designer.client.printResource;

import com.evvalio.ufs.designer.client.resources.ResourceContentPanel;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceView;

public class PrintResourceView extends ResourceView {

	PrintResourceContentPanel printPanel;

	public PrintResourceView(PrintResourceEditor editor) {
		super(editor);
	}

	protected ResourceContentPanel makeResourcePanel(ResourceEditor editor) {
		printPanel = new PrintResourceContentPanel(editor);
		return printPanel;
	}

	public boolean validatePanels() {
		return printPanel.validatePanels();
	}

	public String getDocumentPath() {
		return printPanel.getDocumentPath();
	}

	public boolean suppressRegionalLanguage() {
		return printPanel.suppressRegionalLanguage();
	}

	public void setDocumentPath(String documentPathStr) {
		 printPanel.setDocumentPath(documentPathStr);
	}
	
	/**
     * Notifies the resource fields panel that the data has changed
     */
    
    public void fireDataChanged() {
    	// Forwards to the resource fields panel inherited from ResourceView rather than to
    	// printPanel.
    	resourceFieldsPanel.fireDataChanged();
    }
}
