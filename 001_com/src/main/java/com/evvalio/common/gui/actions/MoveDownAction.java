/*
 * Abstract move-down action that fixes its icon path, "Move Down" label and tooltip, and a bare
 * Down arrow shortcut, leaving the rest to subclasses.
 */
package com.evvalio.common.gui.actions;

import com.evvalio.common.gui.BaseAction;

import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public abstract class MoveDownAction extends BaseAction
{
	protected String getImageFile()
	{
		return "images/moveDownIcon.gif";
	}

	protected String getItemText()
	{
		return "Move Down";
	}

	protected String getTooltip()
	{
		return "Move Down";
	}

	protected KeyStroke getAccelerator()
	{
		return KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0);
	}
}
