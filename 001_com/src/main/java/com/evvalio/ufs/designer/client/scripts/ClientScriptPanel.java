/*
 * Wraps a single text editor in a panel that fills its centre, and serves as the script editor UI
 * for it. Script text is read straight from the editor, validation always succeeds, and messages
 * are discarded.
 */
package com.evvalio.ufs.designer.client.scripts;

import com.evvalio.common.gui.editor.Editor;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A script editing panel containing an editor component.
 * 
 */
public class ClientScriptPanel extends JPanel implements ScriptEditorUI{

	private Editor editor;
	
	public ClientScriptPanel( Editor editor) {
		super(new BorderLayout());
		this.editor = editor;
		add(editor, BorderLayout.CENTER);
	}
	
	public Editor getEditor() {
		return editor;
	}

	/**
	 * Performs no check, so any script text counts as valid for this panel.
	 */
	public boolean validateFunction() {
		return true;
	}

	public JComponent getContent() {
		return this;
	}

	public String getScriptText() {
		return editor.getText();
	}

	/**
	 * Messages are ignored because this panel has no area to show them.
	 */
	public void setMessage(String messageTxt) {
		// do nothing
	}

}
