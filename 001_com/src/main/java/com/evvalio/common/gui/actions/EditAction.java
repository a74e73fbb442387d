/*
 * Abstract edit action that fixes its icon path, "Edit" label and tooltip, and a Ctrl+E shortcut,
 * leaving the rest to subclasses.
 */
package com.evvalio.common.gui.actions;

import com.evvalio.common.gui.BaseAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public abstract class EditAction extends BaseAction
{
	protected String getImageFile()
	{
		return "images/Edit24.gif";
	}

	protected String getItemText()
	{
		return "Edit";
	}

	protected String getTooltip()
	{
		return "Edit";
	}

	protected KeyStroke getAccelerator()
	{
		return KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK);
	}
}
