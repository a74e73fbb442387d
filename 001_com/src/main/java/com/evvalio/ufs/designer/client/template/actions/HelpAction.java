/*
 * Swing action that opens the help page for a presentation template editor, reached by plain F1,
 * the mnemonic H, or a button showing the help icon. When fired, it reads the help page from the
 * editor's function frame and asks the applet's main menu to link to it.
 */
package com.evvalio.ufs.designer.client.template.actions;

import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

public class HelpAction extends AbstractAction {

	private PresentationTemplateEditor templateEditor; 
	
	
	public HelpAction(PresentationTemplateEditor templateEditor) {
		super("Help");
		this.templateEditor = templateEditor;
		// A modifier mask of 0 means F1 alone triggers the action.
		this.putValue(AbstractAction.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		this.putValue(AbstractAction.MNEMONIC_KEY, new Integer(KeyEvent.VK_H));
		this.putValue(Action.SMALL_ICON, DesignerIconFactory.Instance().getImageIcon("images/help24.gif"));
		this.putValue(Action.SHORT_DESCRIPTION, "Help");
	}
	
	public void actionPerformed(ActionEvent e) {
		// The editor's function frame is assigned only in initialise, so the action must not fire
		// before the editor has been initialised.
		DesignerApplet.APPLET.getMainMenu().linkToDoc(templateEditor.getFunctionFrame().getHelpPage());
	}

}
