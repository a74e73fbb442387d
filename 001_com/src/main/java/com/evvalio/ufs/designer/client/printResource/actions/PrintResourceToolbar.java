/*
 * Builds the print resource toolbar by putting the import button ahead of the actions the base
 * resource toolbar adds.
 */
package com.evvalio.ufs.designer.client.printResource.actions;

import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.printResource.PrintResourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceToolbar;

import javax.swing.JToolBar;

public class PrintResourceToolbar extends ResourceToolbar {

	public PrintResourceToolbar(PrintResourceEditor editor) {
		super(editor, false);
	}

	protected void addAdditionalActions(JToolBar toolBar, DefaultEditorActions actions) {

		// The cast requires the toolbar to be given a PrintResourceActions; any other action set
		// makes it throw ClassCastException.
		PrintResourceActions listActions = (PrintResourceActions) actions;

		addToToolbar(toolBar, listActions.importAction);
		
		// Runs after the import button is added, so that button comes before the inherited extra
		// actions.
		super.addAdditionalActions(toolBar, actions);
	}
}
