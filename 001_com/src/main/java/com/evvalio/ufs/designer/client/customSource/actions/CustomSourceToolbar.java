package com.evvalio.ufs.designer.client.customSource.actions;

import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.customSource.CustomSourceEditor;
import com.evvalio.ufs.designer.client.resources.ResourceToolbar;

import javax.swing.JToolBar;

/**
 * Provides the toolbuttons for the CustomSourceEditor
 */
public class CustomSourceToolbar extends ResourceToolbar {

	public CustomSourceToolbar(CustomSourceEditor editor) {
		super(editor, false);
	}

    /*
     * Adds the import button unless the resource type suppresses it,
     * then the buttons of the super class.
     */
    protected void addAdditionalActions(JToolBar toolBar, DefaultEditorActions actions) {

    	// The actions must be a CustomSourceActions, otherwise this cast throws. The import button
    	// was already built in that class's constructor.
    	CustomSourceActions customActions = ((CustomSourceActions)actions);
    	if(!customActions.suppressXMLImportButton()) {
    		toolBar.add(customActions.importFromSchemaWSDLToggle);
    	}
        // Runs after the import button, so the super class's buttons follow it.
        super.addAdditionalActions(toolBar, actions);
    }
}
