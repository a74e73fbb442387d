/*
 * A toolbar for the MQ resource editor that passes false to the base resource toolbar and adds no
 * actions beyond the inherited ones.
 */
package com.evvalio.ufs.designer.client.mq;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.resources.ResourceToolbar;

import javax.swing.JToolBar;

public class MQResourceToolbar extends ResourceToolbar{

	public MQResourceToolbar(AbstractEditor editor) {
		super(editor, false);
	}

	protected void addAdditionalActions(JToolBar toolBar, DefaultEditorActions actions) {
		super.addAdditionalActions(toolBar, actions);
	}
	
}
