/*
 * A lightweight item drawn and hit-tested inside a host AWT component, with empty hooks for
 * painting, hit testing and mouse and drag events that subclasses override. Its layer is set when
 * it is added to an SLLayer, and through that layer it reaches the shared SLComponents and its
 * owner component. The interestedEvents bitmask decides which move, enter, exit and drag callbacks
 * SLComponents delivers; presses and releases are delivered whatever the mask says.
 */
package com.evvalio.common.gui.superlight;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.MouseEvent;

public class SLComponent
{
	/**
	 * Each flag is a distinct power of two, so flags combine with bitwise OR, e.g.
	 * WANT_MOUSE_ENTERED | WANT_MOUSE_EXITED is 24.
	 */
	public static final int WANT_MOUSE_PRESSED = 1;
	public static final int WANT_MOUSE_RELEASED = 2;
	public static final int WANT_MOUSE_MOVED = 4;
	public static final int WANT_MOUSE_ENTERED = 8;
	public static final int WANT_MOUSE_EXITED = 16;
	public static final int WANT_DRAG_OVER_ENTERED = 32;
	public static final int WANT_DRAG_OVER_EXITED = 64;

	public static final int NONE = 0;
	/**
	 * All bits are set, so every (mask & flag) == flag test passes.
	 */
	public static final int ALL = -1; //0xFFFFFFFF

	private int interestedEvents = NONE;

	private SLLayer layer;

	void setLayer(SLLayer layer)
	{
		this.layer = layer;
	}

	public void addNotify()
	{
	}

	/**
	 * Before the component is added to a layer, layer is null and this throws
	 * NullPointerException.
	 */
	public SLComponents getComponents()
	{
		return layer.getComponents();
	}

	public Component getOwner()
	{
		return getComponents().getOwner();
	}

		public void setInterestedEvents(int interestedEvents)
		{
			this.interestedEvents = interestedEvents;
		}

		public int getInterestedEvents()
		{
			return interestedEvents;
		}

	public void paint(Graphics g)
	{
	}

	/**
	 * Returning false means the base class is never found by hit tests, so a subclass must
	 * override this to receive any event.
	 */
	public boolean isAt(int px, int py)
	{
		return false;
	}

	public void mousePressed(MouseEvent e)
	{
	}

	public void mouseReleased(MouseEvent e)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseMoved(MouseEvent e)
	{
	}

	public void dragOverEntered(DropTargetDragEvent dtde)
	{
	}

	public void dragOverExited(DropTargetDragEvent dtde)
	{
	}
}
