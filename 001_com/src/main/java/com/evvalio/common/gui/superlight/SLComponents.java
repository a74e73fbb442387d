/*
 * Dispatches an owner component's mouse events and drag positions to lightweight components kept
 * in layers ordered by layer id. Layers paint in ascending id order, and hit tests walk them in
 * reverse, so the component drawn on top is the one found. Move and drag positions are compared
 * with the last component hit, so that enter and exit callbacks fire only when the component under
 * the pointer changes.
 */
package com.evvalio.common.gui.superlight;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeMap;

public class SLComponents implements MouseListener, MouseMotionListener
{
	/**
	 * The constructor replaces this map with one ordered by Comp.
	 */
	private TreeMap<Object, SLLayer> layers = new TreeMap<Object, SLLayer>();
	/**
	 * Cached snapshot of the layers in id order; it is reset to null whenever layers are added or
	 * cleared, so that it is rebuilt on next use.
	 */
	private ArrayList<SLLayer> layersList = null;
	private Component owner;
	/**
	 * Component under the pointer at the last mouse move, used to detect enter and exit.
	 */
	private SLComponent lastEntered = null;
	private SLComponent lastDragOver;

	public SLComponents()
	{
		layers = new TreeMap<Object, SLLayer>(new Comp());
	}

	/**
	 * Drops every layer with its components and discards the cached list.
	 */
	public void clear()
	{
		layers.clear();
		layersList = null;
	}

	public Component getOwner()
	{
		return owner;
	}

	/**
	 * Makes this object both the owner and its mouse and motion listener, which is how events
	 * reach the lightweight components.
	 */
	public void register(Component compoent)
	{
		this.owner = compoent;
		compoent.addMouseListener(this);
		compoent.addMouseMotionListener(this);
	}

	/**
	 * Putting an id that is already present replaces the old layer and everything in it.
	 */
	public SLLayer addLayer(Object id)
	{
		SLLayer layer = new SLLayer(id);
		layer.setComponents(this);
		layers.put(id, layer);
		layersList = null;
		return layer;
	}

	public void addComponent(SLComponent component)
	{
		addComponent(null, component);
	}

	/**
	 * The layer is created on demand; a null id uses a layer that Comp sorts last, so it paints on
	 * top and is hit first.
	 */
	public void addComponent(Object layerId, SLComponent component)
	{
		SLLayer layer = getLayer(layerId);
		if (layer == null)
		{
			layer = addLayer(layerId);
		}
		layer.addChildComponent(component);
		component.addNotify();
	}

	public SLLayer getLayer(Object layerId)
	{
		return layers.get(layerId);
	}

	/**
	 * Returns the cached list itself, not a copy.
	 */
	public ArrayList<SLLayer> getLayersList()
	{
		if (layersList == null)
		{
			layersList = new ArrayList<SLLayer>(layers.values());
		}
		return layersList;
	}

	public void paint(Graphics g)
	{
		// getLayersList() reuses the cached list until the layers change.
		for (SLLayer layer : getLayersList())
		{
			layer.paint(g);
		}
	}

	public SLComponent findComponentAt(Point point)
	{
		return findComponentAt(point.x, point.y);
	}

	/**
	 * Walks layers from the highest id down, and within each layer from the last-added component
	 * down, returning the first hit.
	 */
	public SLComponent findComponentAt(int x, int y)
	{
		ArrayList<SLLayer> values = getLayersList();
		for (int i = values.size() - 1; i >= 0; i--)
		{
			SLComponent comp = values.get(i).findChildComponentAt(x, y);
			if (comp != null)
			{
				return comp;
			}
		}
		return null;
	}


	/**
	 * Stops at the first layer whose walk reports that the visitor returned false.
	 */
	public void visitComponentsAt(int x, int y, SLComponentVisitor visitor)
	{
		ArrayList<SLLayer> values = getLayersList();
		for (int i = values.size() - 1; i >= 0; i--)
		{
			if (!values.get(i).visitChildComponentsAt(x, y, visitor))
			{
				return;
			}
		}
	}

	public void mouseClicked(MouseEvent e)
	{
	}

	/**
	 * Presses and releases are forwarded without checking the interest mask.
	 */
	public void mousePressed(MouseEvent e)
	{
		SLComponent comp = findComponentAt(e.getPoint());
		if (comp != null)
		{
			comp.mousePressed(e);
		}
	}

	public void mouseReleased(MouseEvent e)
	{
		SLComponent comp = findComponentAt(e.getPoint());
		if (comp != null)
		{
			comp.mouseReleased(e);
		}
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent e)
	{
	}

	public void mouseDragged(MouseEvent e)
	{
	}

	/**
	 * Manages mouse enter/exit events by caching the last object
	 * the mouse moved over. Thus when the mouse moves there's no
	 * need to fire off an exit event for the last object then an
	 * enter event on the next, if they are the same don't fire any
	 * events.
	 *
	 * @param e The mouse event
	 */
	public void mouseMoved(MouseEvent e)
	{
		SLComponent comp = findComponentAt(e.getPoint());
		if (comp != null && (comp.getInterestedEvents() & SLComponent.WANT_MOUSE_MOVED) == SLComponent.WANT_MOUSE_MOVED)
		{
			comp.mouseMoved(e);
		}

		// Example: moving from A onto B calls A.mouseExited and then B.mouseEntered, each only if
		// that component wants it; lastEntered becomes B even when neither flag is set.
		if (comp != lastEntered)
		{
			if (lastEntered != null &&
					(lastEntered.getInterestedEvents() & SLComponent.WANT_MOUSE_EXITED)
					== SLComponent.WANT_MOUSE_EXITED)
			{
				lastEntered.mouseExited(e);
			}

			if (comp != null && (comp.getInterestedEvents() & SLComponent.WANT_MOUSE_ENTERED)
					== SLComponent.WANT_MOUSE_ENTERED)
			{
				comp.mouseEntered(e);
			}

			lastEntered = comp;
		}
	}

	/**
	 * Tracks enter and exit the same way as mouseMoved, using its own last component, and returns
	 * the component under the drag location or null.
	 */
	public SLComponent dragOver(DropTargetDragEvent dtde)
	{
		SLComponent comp = findComponentAt(dtde.getLocation());
		if (comp != lastDragOver)
		{
			if (lastDragOver != null &&
					(lastDragOver.getInterestedEvents() & SLComponent.WANT_DRAG_OVER_EXITED)
					== SLComponent.WANT_DRAG_OVER_EXITED)
			{
				lastDragOver.dragOverExited(dtde);
			}

			if (comp != null && (comp.getInterestedEvents() & SLComponent.WANT_DRAG_OVER_ENTERED)
					== SLComponent.WANT_DRAG_OVER_ENTERED)
			{
				comp.dragOverEntered(dtde);
			}

			lastDragOver = comp;
		}

		return comp;
	}

	// Object version of Comparator used to order the layer ids.
	private static class Comp implements Comparator<Object>
	{
		/**
		 * Example: ids 2, null and 1 order as 1, 2, null; all non-null ids must be mutually
		 * Comparable, or compareTo throws ClassCastException.
		 */
		public int compare(Object o1, Object o2)
		{
			if (o1 == o2)
			{
				return 0;
			}

			if (o1 == null)
			{
				return 1; // null is after o2
			}

			if (o2 == null)
			{
				return -1; // o1 is before null
			}

			return ((Comparable) o1).compareTo(o2);
		}
	}
}
