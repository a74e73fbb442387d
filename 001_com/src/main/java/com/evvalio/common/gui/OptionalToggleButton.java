/*
 * Toggle button whose switch to selected can be blocked: while canToggle is false, the item
 * listener turns any selection straight back off. Deselecting is always allowed.
 */
package com.evvalio.common.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JToggleButton;

public class OptionalToggleButton extends JToggleButton
{
	private boolean canToggle = true;

	public OptionalToggleButton()
	{
		super();
		
		addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				// Calling setSelected(false) fires a DESELECTED event, which this check ignores,
				// so the listener does not loop.
				if (e.getStateChange()==ItemEvent.SELECTED && !canToggle)
				{
					setSelected(false);
				}
			}
		});
	}
	
	public boolean isCanToggle()
	{
		return canToggle;
	}
	
	public void setCanToggle(boolean canToggle)
	{
		this.canToggle = canToggle;
	}
}
