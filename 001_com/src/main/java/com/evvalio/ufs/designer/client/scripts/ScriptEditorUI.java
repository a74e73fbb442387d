package com.evvalio.ufs.designer.client.scripts;

import com.evvalio.common.gui.editor.Editor;

import javax.swing.JComponent;

/**
 * 
 * This is the UI for a script panel
 * 
 */
public interface ScriptEditorUI {

	public Editor getEditor();
	
	/**
	 * Returns whether the script passed; ScriptEditor.verify discards the value.
	 */
	public boolean validateFunction();
	
	public JComponent getContent();
	
	public String getScriptText();

	/**
	 * Implementations may ignore the message.
	 */
	void setMessage(String messageTxt);	
}
