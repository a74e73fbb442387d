/*
 * Opens the export dialog with one or two export panels that share a single tree model loaded from
 * the server. doExportDialog loads the tree under a wait cursor and then builds the dialog, which
 * shows itself from its constructor. The panel fields are set before initialise, and both
 * createContentPanel and getSelectedPanel choose what to use by which of them are non-null. The
 * "View details and export" button hands the work to the chosen panel's viewDetailsAndExport.
 */
package com.evvalio.ufs.designer.client.export;

import com.evvalio.common.gui.FrameWaitCursor;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.tree.DefaultTreeModel;

public class ExportDialog extends ButtonDialog
{
    private ExportToSingleFilePanel exportToSingleFilePanel = null;
	private ExportToDirectoryPanel exportToDirectoryPanel = null;
	private static final String VIEW_SELECTIONS = "View details and export"; 

	public static void doExportDialog(Entity[] initialSelections) {
        
        FrameWaitCursor wait = new FrameWaitCursor(DesignerApplet.APPLET.getMainFrame());
		DefaultTreeModel treeModel;
	    try {
			wait.start();
			// If loading fails, the message is shown and the method returns without opening any
			// dialog; the finally block restores the cursor on both paths.
			treeModel = ExportTreeLoader.loadTree();
		} catch(ServerRequestException e) {
			DesignerHelper.displayErrorMessage(null, e.getMessage());
			return;
		} finally {
			wait.end();
		}
		
		// From here the single-file panel is always offered, and the directory panel only when the
		// server reports extended export as enabled. The constructor makes the dialog visible, so
		// the instance is not kept.
		new ExportDialog(DesignerApplet.APPLET, treeModel, initialSelections, true, ServerCall.checkExtendedExportIsEnabled());
	
	}	
  
    /**
     * Constructor which builds the requested export panels and shows the dialog
     */
    public ExportDialog(DesignerApplet applet, DefaultTreeModel treeModel, Entity[] initialSelections, boolean exportNormal, boolean exportDirectory) {
        super(false);
	    
	    if (exportNormal) {
	    	exportToSingleFilePanel = new ExportToSingleFilePanel(applet, treeModel, initialSelections);	
	    }
		if (exportDirectory) {
			exportToDirectoryPanel = new ExportToDirectoryPanel(applet, treeModel, initialSelections);
		}
        
        initialise();        
    
        addButton(VIEW_SELECTIONS, this); 
        addButton("Cancel", "CANCEL", this);
        
        setTitle("Export");
        setSize(800, 500);
        positionRelativeToOwner();
        setVisible(true);
    }
    
    
    /**
     * Create the component to be located in the middle of the dialog
     */
    protected JComponent createContentPanel() {
    	
    	// Both panels present gives a tabbed pane; with neither present this returns null.
    	if (exportToSingleFilePanel != null && exportToDirectoryPanel != null) {
			JTabbedPane tabs = new JTabbedPane();
			tabs.addTab("Export to single file", exportToSingleFilePanel);
			tabs.addTab("Export to directory", exportToDirectoryPanel);
			return tabs;
    	} else if (exportToSingleFilePanel != null) {
    		return exportToSingleFilePanel;    		
    	} else {
    		return exportToDirectoryPanel;
    	}
    }
    
    /**
     * Overridden to handle the view details and export button
     * on the currently selected export panel.
     */
    public void actionPerformed(ActionEvent event)
    {
    	// The base class handles the event first; only the view command gets extra handling here,
    	// so Cancel is left to the base class.
    	super.actionPerformed(event);
		String command = event.getActionCommand();
	    
		if (command.equals (VIEW_SELECTIONS)) {
			try {
				// The finally block puts the default cursor back even if the panel throws.
				setWaitCursor();
				getSelectedPanel().viewDetailsAndExport(this);				
			} finally {
				setDefaultCursor();
			}
		}
    }
    
	private ExportPanel getSelectedPanel () {
		if ((exportToSingleFilePanel != null) && (exportToDirectoryPanel != null)) {
			// Relies on contentPanel being the tabbed pane built in createContentPanel whenever
			// both panels exist.
			JTabbedPane tab = (JTabbedPane) contentPanel;
			return (ExportPanel) tab.getSelectedComponent();
		} else if (exportToDirectoryPanel != null) {
			return exportToDirectoryPanel;    		
    	} else {
    		return exportToSingleFilePanel;
    	}
	}	
}
