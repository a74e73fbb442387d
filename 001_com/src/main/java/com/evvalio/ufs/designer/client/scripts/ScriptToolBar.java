/*
 * Builds the toolbar for a script editor and offers subclasses a helper that adds the editor's
 * clipboard and find buttons.
 */
package com.evvalio.ufs.designer.client.scripts;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.DesignerToolBar;
import com.evvalio.common.gui.editor.Editor;

import javax.swing.JToolBar;

public class ScriptToolBar extends DesignerToolBar {

	public ScriptToolBar(AbstractEditor editor) {
		super(editor, true);
	}
	
	/**
	 * The script panel must already exist, since its editor supplies the buttons: cut, copy, paste
	 * and find, in that order.
	 */
	protected void addStandardButtons(JToolBar toolbar, ScriptEditor scriptEditor) {
		Editor editor = scriptEditor.getScriptPanel().getEditor();
		editor.addToolbarAction(Editor.CUT_ACTION, toolbar);
		editor.addToolbarAction(Editor.COPY_ACTION, toolbar);
		editor.addToolbarAction(Editor.PASTE_ACTION, toolbar);
		editor.addToolbarAction(Editor.FIND_ACTION, toolbar);	}

}
