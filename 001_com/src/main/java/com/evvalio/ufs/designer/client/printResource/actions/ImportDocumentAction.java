/*
 * Defines the toolbar and menu action that asks the print resource editor to import an external
 * document. The base action takes its shortcut, icon, label and tooltip from the overridden
 * getters, and a trigger simply calls the editor.
 */
package com.evvalio.ufs.designer.client.printResource.actions;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.printResource.PrintResourceEditor;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class ImportDocumentAction extends BaseAction{
	
	PrintResourceEditor editor;
	
	public ImportDocumentAction(PrintResourceEditor editor) {
		this.editor = editor;
	}

	@Override
	protected KeyStroke getAccelerator() {
		return KeyStroke.getKeyStroke(KeyEvent.VK_I, InputEvent.SHIFT_MASK | InputEvent.CTRL_MASK);
	}

	@Override
	protected String getImageFile() {
		return "images/Import24.gif";
	}

	@Override
	protected String getItemText() {
		return "Import Document";
	}

	@Override
	protected String getTooltip() {
		return "Import external document";
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.importExternalDocument();
	}

}
