/*
 * Toolbar for the database editor that adds three database-only buttons to the base toolbar: test
 * connection, import from schema and connection wizard, in that order.
 */
package com.evvalio.ufs.designer.client.database;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.database.actions.DatabaseActions;

import javax.swing.JToolBar;

public class DatabaseToolBar extends DesignerToolBar {
	public DatabaseToolBar(AbstractEditor editor) {
		super(editor, false);
	}

	/**
	 * Adds the buttons that are defined for database connections only.
	 */
	protected void addAdditionalActions(JToolBar toolBar, DefaultEditorActions actions) {
		// DatabaseEditor.initActions creates a DatabaseActions, so the cast matches the actions
		// passed in for that editor.
		DatabaseActions dbActions = ((DatabaseActions) actions);
			toolBar.add(dbActions.testConnection);
			toolBar.add(dbActions.importFromSchema);
			toolBar.add(dbActions.connectionWizard);
	}
}
