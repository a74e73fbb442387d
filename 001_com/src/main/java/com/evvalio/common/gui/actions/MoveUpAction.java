/*
 * Abstract move-up action that fixes its icon path, "Move Up" label and tooltip, and a bare Up
 * arrow shortcut, leaving the rest to subclasses.
 */
package com.evvalio.common.gui.actions;

import com.evvalio.common.gui.BaseAction;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public abstract class MoveUpAction extends BaseAction
{
	protected String getImageFile()
	{
		return "images/moveUpIcon.gif";
	}

	protected String getItemText()
	{
		return "Move Up";
	}

	protected String getTooltip()
	{
		return "Move Up";
	}

	protected KeyStroke getAccelerator()
	{
		return KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0);
	}
}
