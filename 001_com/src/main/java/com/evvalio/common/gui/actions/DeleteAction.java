/*
 * Abstract delete action that fixes its icon path, "Delete" label and tooltip, and a Ctrl+D
 * shortcut, leaving the rest to subclasses.
 */
package com.evvalio.common.gui.actions;

import com.evvalio.common.gui.BaseAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public abstract class DeleteAction extends BaseAction
{
	protected String getImageFile()
	{
		return "images/remove.gif";
	}

	protected String getItemText()
	{
		return "Delete";
	}

	protected String getTooltip()
	{
		return "Delete";
	}

	protected KeyStroke getAccelerator()
	{
		return KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK);
	}
}
