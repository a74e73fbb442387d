/*
 * Swing action that saves the wrapped editor, triggered by Ctrl+S or the mnemonic S and shown with
 * a save icon.
 */
package com.evvalio.ufs.designer.client.template.actions;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.DesignerIconFactory;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class SaveAction extends AbstractAction {

	private AbstractEditor editor;
	
	public SaveAction(AbstractEditor editor){
		super("Save");
		
		this.editor = editor;
		this.putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control S"));
		this.putValue(MNEMONIC_KEY, new Integer(KeyEvent.VK_S));
		this.putValue(Action.SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/Save24.gif"));
		// The tooltip is built once from the editor's singular name, e.g. "Save the presentation
		// template" for PresentationTemplateEditor.
		this.putValue(Action.SHORT_DESCRIPTION, "Save the " + editor.getFunctionNameSingular() );
	}

	public void actionPerformed(ActionEvent e) {
		// The boolean from save is discarded; the editor itself refreshes action states after a
		// successful save.
		editor.save();
	}
	
}
