/*
 * Abstract verify action that fixes its icon path, "Verify" label and tooltip, and a Ctrl+Shift+V
 * shortcut, leaving the rest to subclasses.
 */
package com.evvalio.common.gui.actions;

import com.evvalio.common.gui.BaseAction;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public abstract class VerifyAction extends BaseAction
{
	protected KeyStroke getAccelerator()
	{
		return KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.SHIFT_MASK | ActionEvent.CTRL_MASK);
	}

	protected String getImageFile()
	{
		return "images/validateicon.gif";
	}

	protected String getItemText()
	{
		return "Verify";
	}

	protected String getTooltip()
	{
		return "Verify";
	}

}
