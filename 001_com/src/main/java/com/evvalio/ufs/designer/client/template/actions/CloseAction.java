/*
 * Swing action that closes the wrapped editor, triggered by Ctrl+F4 or the mnemonic C, always
 * calling close with true.
 */
package com.evvalio.ufs.designer.client.template.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class CloseAction extends AbstractAction {

	private AbstractEditor editor;
	
	public CloseAction(AbstractEditor editor){
		super("Close");
		
		this.editor = editor;
		// Ctrl+F4 fires this only where an owning component binds the action to its keys, as
		// PresentationTemplateEditor does for its content panel.
		this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.CTRL_DOWN_MASK));
		this.putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_C));
	}

	public void actionPerformed(ActionEvent e) {
		editor.close(true);
	}

}
