/*
 * Scroll pane whose vertical bar moves a fixed 50 pixels per unit step.
 */
package com.evvalio.common.gui;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Extend standard scroll pane to have a faster unit increment on vscrollBar
 */
public class VerticalScrollPane extends JScrollPane
{
	private static final int UNIT_INCREMENT = 50;

	public VerticalScrollPane(JComponent comp)
	{
		super(comp);
	}


	public VerticalScrollPane(JComponent comp, int vsbPolicy, int hsbPolicy)
	{
		super(comp, vsbPolicy, hsbPolicy);
	}


	public JScrollBar createVerticalScrollBar()
	{
		return new VerticalScrollBar();
	}


	class VerticalScrollBar extends JScrollBar
	{
		public int getUnitIncrement(int direction)
		{
			// The same step is returned in both directions, whatever the viewport's contents.
			return UNIT_INCREMENT;
		}
	}

}
