package com.evvalio.ufs.designer.client.componentDesign.systemservice;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.integration.IntegrationGeneralPanel;
import com.evvalio.ufs.designer.client.integration.IntegrationServicePropertiesDialog;

/**
 * This class is the UI implementation of the system service properties
 * dialog.
 * 
 */
public class SystemServicePropertiesDialog extends IntegrationServicePropertiesDialog {

	/** The display title for the dialog. */
    private static final String TITLE = "System Service Properties";

    /**
	 * Constructs a system service properties dialog.
	 *
	 * @param editor
	 *            Designer Component view editor
	 */
	public SystemServicePropertiesDialog(ComponentEditor editor) {
        super(editor);
	}

	/**
	 * Initialise the general panel.
	 */
    protected IntegrationGeneralPanel intialiseGeneralPanel() {
    	// Supplies the system service general panel, which carries the system service labels and
    	// asks the server for resources of form type 2.
    	return new SystemServicesGeneralPanel(editor, this);
    }

    /**
	 * Get the dialog title.
	 */
    protected String getPropertiesTitle() {
		return TITLE;
	}
}
