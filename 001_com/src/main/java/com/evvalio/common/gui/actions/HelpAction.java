/*
 * Abstract help action that fixes its icon path, "Help" label and tooltip, and a bare F1 shortcut,
 * leaving the rest to subclasses.
 */
package com.evvalio.common.gui.actions;

import com.evvalio.common.gui.BaseAction;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public abstract class HelpAction extends BaseAction
{
	protected String getImageFile()
	{
		return "images/help24.gif";
	}

	protected String getItemText()
	{
		return "Help";
	}

	protected String getTooltip()
	{
		return "Help";
	}

	protected KeyStroke getAccelerator()
	{
		return KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
	}
}
