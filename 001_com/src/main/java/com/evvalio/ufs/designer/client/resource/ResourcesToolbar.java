/*
 * Designer toolbar for resource editors that adds the business view dropdown button after the
 * standard actions.
 */
package com.evvalio.ufs.designer.client.resource;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;

import javax.swing.JToolBar;

public class ResourcesToolbar extends DesignerToolBar{

	public ResourcesToolbar(AbstractEditor editor) {
		super(editor, false);
	}

	protected void addAdditionalActions(JToolBar toolBar, DefaultEditorActions actions) {
		// The cast requires the editor's actions to be ResourcesActions, which
		// ResourcesEditor.initActions provides.
		ResourcesActions resourceActions = (ResourcesActions) actions;
		toolBar.add(resourceActions.addToBusinessViewToggle);
	}
}
