/*
 * Editor for a single database connection inside its function frame. initialise takes the database
 * from the frame and seeds default pooled-connection properties. makeContentPanel builds the view
 * and toolbar, and setValues copies each view field onto the database object. testConnection and
 * saveDatabaseAskUser both end pending table edits first, then apply or save unsaved changes. This
 * way the test or the later operation works on what the user entered. showConnectionWizard runs
 * the wizard only when the server info is absent or contains "Tomcat".
 */
package com.evvalio.ufs.designer.client.database;

import com.evvalio.common.gui.FrameWaitCursor;
import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.DatabaseFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.database.actions.DatabaseActions;
import com.evvalio.ufs.designer.client.database.connectionwizard.DatabaseConnectionWizard;
import com.evvalio.ufs.kernel.Database;
import com.evvalio.ufs.kernel.EntityObject;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This Class provides the Editor functionality for Databases.
 */
public class DatabaseEditor extends AbstractEditor {

	private Database database;
	private DatabaseView view;

    public DatabaseEditor(DatabaseFunctionFrame frame) {
        super(frame);
    }
                             
    /**
     * The functionFrame argument is not used; the database is read from the inherited frame
     * instead. Until this runs, getDatabase and getEntityObject return null.
     */
    public void initialise(DesignerFunctionFrame functionFrame) {
        database = ((DatabaseFunctionFrame)frame).getDatabase();
		// Properties are only seeded when the database has none, so an existing configuration is
		// kept.
		DatabaseHelper.createDefaultPooledConnectionProperties(
				database, DesignerApplet.APPLET.getServerProperties()
				.getServerInfo());
    }
                              
    public DefaultEditorActions initActions() {
        return new DatabaseActions(this);
    }

	protected EntityObject getEntityObject() {
		return database;
	}

	public String getFunctionNameSingular() {
		return "Database Connection";
	}
	
	public DatabaseFunctionFrame getFunctionFrame() {
		return ((DatabaseFunctionFrame)frame);
	}

    public JPanel makeContentPanel() {
        // The view is created here, and validate, setValues, stopEdits, testConnection and
        // importFromSchema all dereference it, so they need this method to have run first.
        view = new DatabaseView(this);
        DatabaseToolBar toolbar = new DatabaseToolBar(this);

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(toolbar, BorderLayout.NORTH);
        panel.add(view, BorderLayout.CENTER);

        registerKeyboardActions(panel);
        // The save action gets its own keyboard registration in addition to the general one.
        registerKeyboardAction(panel, actions.saveAction);

        view.registerKeyboardActions(panel);

        return panel;
    }

    public Database getDatabase() {
        return database;
    }

	protected void addAdditionalMenuItems() { 
        JMenu functionMenu = getFunctionFrame().getFunctionMenu(); 
		// initActions creates a DatabaseActions, so this cast matches the inherited actions field.
		DatabaseActions dbActions = ((DatabaseActions)actions);
        addMenuItem(functionMenu, dbActions.testConnection); 
        addMenuItem(functionMenu, dbActions.importFromSchema); 
	}

    public void setModified(boolean modified) {
    	super.setModified(modified);
    }

    public void setValues() {
        database.setDatabaseDescription(view.getDatabaseDescription());
        database.setDatabaseType(view.getDatabaseType()); 
        database.setConnectionType(view.getConnectionType()); 
        database.setProperties(view.getDatabaseProperties()); 
        database.setDBPwd(view.getPassword());
        database.setDBUser(view.getDBUser());
        database.setExternalDatasourceId(view.getExternalDatabaseSource());
        database.setJDBCDriver(view.getJDBCDriver());
        database.setJDBCUrl(view.getJDBCUrl());
    }

    public boolean validate() {
        return view.validateView();
    }

    public String getFieldTerminology() {
        return null;
    }
    
    public void stopEdits() {
    	view.stopEdits();
    }

	public DatabaseView getView() {
		return view;
	}

	public void testConnection() {

        // A value still open in a table cell editor would otherwise be missed when the view's
        // values are read.
        stopEdits();

		// Apply unsaved changes to the database before testing
		if (this.frame.isChanged()) {
			// Invalid input ends the test here without applying values or calling the server.
			if (validate() == false) {
				return;
			}
			setValues();
		}

		StringBuffer message = new StringBuffer();

		// This local variable shadows the inherited frame field. The finally block restores the
		// cursor even if the server call throws.
		JFrame frame = DesignerApplet.APPLET.getMainFrame();
		FrameWaitCursor wait = new FrameWaitCursor(frame);
		wait.start();
		try {
			DatabaseHelper.testConnection(database, message);
		} finally {
			wait.end();
		}
		// The buffer holds either the success text or "Connection failed" followed by the server
		// response, or by "unknown error" when the response is empty.
		view.showTestConnectionMessage(message.toString());
	}

	
    public boolean saveDatabaseAskUser() {
    	stopEdits();
        if(frame.isChanged()) {
            // this operation requires the database to be saved first. Prompt the user for ok.
            if(DesignerHelper.displayConfirmationMessage(null,"This operation requires that the Database Connection is first saved. \nOK to save?") == false) {
                // user is reluctant to save
                return false;
            }
            // A refused prompt or a failed save returns false so the caller can stop. An unchanged
            // frame returns true without any prompt.
            if(!save()) {
                return false;
            }
        }
        return true;
    }

	public void importFromSchema() {
		view.importFromSchema();
	}
	
	public void showConnectionWizard() {

		String appServer = DesignerApplet.APPLET.getServerProperties().getServerInfo();
		// A null server info is treated like Tomcat. For example, server info containing "Tomcat"
		// opens the wizard, while any other value shows only the info message.
		if (appServer == null || appServer.indexOf("Tomcat") != -1) {
			String message = "The wizard will replace all existing database connection parameters. Ok to continue?";
			int result = DesignerHelper.displaySubstitutableChoiceMessage(null,
				message,
		            new Object[] {"Yes", "No"}, "Yes");
			if(result!=JOptionPane.YES_OPTION) {return;}
			DatabaseConnectionWizard wiz = new DatabaseConnectionWizard(this);
			// Only an OK result from the wizard writes the properties, marks the editor modified
			// and redraws the view; cancelling leaves the database untouched.
			if(wiz.getReturnCode()==JOptionPane.OK_OPTION) {
				wiz.completeDatabaseProperties(database);
				setModified(true);
				view.reDisplay();
			}
			return;
		} else {
			String message = "The Database Connection Wizard is only available with Tomcat server";
			DesignerHelper.displayInfoMessage(null, message);
			return;
		}
	}


}
