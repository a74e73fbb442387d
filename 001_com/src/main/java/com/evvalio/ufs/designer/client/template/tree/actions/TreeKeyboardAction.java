/*
 * Pairs an action with the keystroke that should trigger it and forwards every event to that
 * action, doing nothing if the action is null.
 */
package com.evvalio.ufs.designer.client.template.tree.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class TreeKeyboardAction implements ActionListener {

	private final AbstractAction action;
	
	private final KeyStroke key;
	
	public TreeKeyboardAction(AbstractAction action, KeyStroke key) {
		this.action = action;
		this.key = key;
	}
	
	public void actionPerformed(ActionEvent e) {
		if (action != null) {
			action.actionPerformed(e);
		}
	}
	
	public KeyStroke getKey() {
		return key;
	}
	
}
