package com.evvalio.ufs.designer.client.export;

import java.awt.Dialog;

/**
 * A panel of the export dialog.
 */
public interface ExportPanel {

	/**
	 * Shows the details of the current selections and performs the export.
	 */
	public void viewDetailsAndExport(Dialog owner);
	
}
