package com.evvalio.ufs.designer.client.resources;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;

import javax.swing.JToolBar;

/*
 * Toolbar for the resource editor. Adds the resource specific actions
 * to the standard designer toolbar.
 */

public class ResourceToolbar extends DesignerToolBar {

	/**
	 * Constructor
	 * 
	 * @param editor
	 */
	public ResourceToolbar(AbstractEditor editor, boolean supportsUndoRedo) {
		super(editor, supportsUndoRedo);
	}

	/**
	 * Adds the resource-specific toggle to the standard designer toolbar.
	 */
	@Override
	protected void addAdditionalActions(JToolBar toolBar, DefaultEditorActions actions) {
		// The editor's actions must be ResourceActions; any other DefaultEditorActions throws
		// ClassCastException here.
		ResourceActions bvActions = (ResourceActions) actions;

		toolBar.add(bvActions.addToBusinessViewToggle);
	}
}
