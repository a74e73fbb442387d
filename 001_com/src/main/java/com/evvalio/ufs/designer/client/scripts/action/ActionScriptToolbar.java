/*
 * Fills the action script toolbar with verify, the standard editing buttons, the Script Assistant
 * and documentation, in that order.
 */
package com.evvalio.ufs.designer.client.scripts.action;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.common.gui.editor.Editor;
import com.evvalio.ufs.designer.client.scripts.ScriptActions;
import com.evvalio.ufs.designer.client.scripts.ScriptToolBar;

import javax.swing.JToolBar;

public class ActionScriptToolbar extends ScriptToolBar {
	
	public ActionScriptToolbar(AbstractEditor editor) {
		super(editor);
	}
	
	protected void addAdditionalActions(JToolBar toolbar, DefaultEditorActions actions) {
		ScriptActions scriptActions = (ScriptActions)actions;
		// Both casts depend on this toolbar being created by an action script editor whose actions
		// are ScriptActions.
		ActionScriptEditor scriptEditor = (ActionScriptEditor)editor;
		
		addToToolbar(toolbar, scriptActions.verifyAction);
		addStandardButtons(toolbar, scriptEditor);
		
		// The local editor hides the inherited field; this button is looked up by the key that
		// ActionScriptEditor.createPanel registered, so the panel must already exist.
		Editor editor = scriptEditor.getScriptPanel().getEditor();
		editor.addToolbarAction(ScriptActions.SCRIPT_ASSIST, toolbar);
		addToToolbar(toolbar, scriptActions.documentationAction);
	}

}
