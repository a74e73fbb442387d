/*
 * Abstract add action that fixes its icon path, "Add" label and tooltip, and a Ctrl+Alt+A
 * shortcut, leaving the rest to subclasses.
 */
package com.evvalio.common.gui.actions;

import com.evvalio.common.gui.BaseAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public abstract class AddAction extends BaseAction
{
	protected String getImageFile()
	{
		return "images/add.gif";
	}

	protected String getItemText()
	{
		return "Add";
	}

	protected String getTooltip()
	{
		return "Add";
	}

	protected KeyStroke getAccelerator()
	{
		return KeyStroke.getKeyStroke(KeyEvent.VK_A, ActionEvent.CTRL_MASK | ActionEvent.ALT_MASK);
	}
}
