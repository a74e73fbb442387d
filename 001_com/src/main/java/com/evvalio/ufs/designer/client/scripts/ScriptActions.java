/*
 * Extends the default editor actions with a documentation action and a verify action for a script
 * editor. The documentation action receives the script returned by the editor when the actions are
 * built.
 */
package com.evvalio.ufs.designer.client.scripts;

import com.evvalio.common.gui.dockingFramework.actions.DefaultEditorActions;
import com.evvalio.ufs.designer.client.componentDesign.actions.DocumentationAction;

import javax.swing.AbstractAction;

public class ScriptActions extends DefaultEditorActions {
	
	public static final String SCRIPT_ASSIST = "SCRIPT_ASSIST";
	
	public AbstractAction documentationAction;
	
	public AbstractAction verifyAction;
	
	public ScriptActions(ScriptEditor editor) {
		super(editor);
		// The editor's script must already be available here, because it is handed to the
		// documentation action at construction time.
		documentationAction = new DocumentationAction(editor, editor.getScript());
		verifyAction = new VerifyScriptAction(editor);
	}

	/**
	 * After the inherited states are applied, documentation is enabled unconditionally.
	 */
	public void setActionStates() {
		super.setActionStates();
		documentationAction.setEnabled(true);
	}

}
