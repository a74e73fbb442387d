/*
 * Action that runs verification on a script editor. Its enabled state is read live from the
 * editor's function frame.
 */
package com.evvalio.ufs.designer.client.scripts;

import com.evvalio.common.gui.actions.VerifyAction;

import java.awt.event.ActionEvent;

/**
 * 
 * Verifies the script within the editor
 * 
 */
public class VerifyScriptAction extends VerifyAction {

	private ScriptEditor editor;

	public VerifyScriptAction(ScriptEditor editor) {
		this.editor = editor;
	}
	
	public void actionPerformed(ActionEvent e) {
		editor.verify();	
	}

	/**
	 * Computed on each query instead of being stored, so the state follows the frame's current
	 * verifiability.
	 */
	public boolean isEnabled() {
		return editor.getFunctionFrame().isVerifiable();
	}

	@Override
	protected String getTooltip() {
		return "Verify script";
	}

}
