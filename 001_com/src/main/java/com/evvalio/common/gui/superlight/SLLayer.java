/*
 * An ordered list of lightweight components under one id, belonging to an SLComponents. List order
 * is paint order, so the last component painted sits on top, and hit tests walk the list backwards
 * so that it is found first.
 */
package com.evvalio.common.gui.superlight;

import java.awt.Graphics;
import java.util.ArrayList;

public class SLLayer
{
	private ArrayList<SLComponent> childComponents = new ArrayList<SLComponent>();
	private Object id;
	private SLComponents components;

	public SLLayer(Object id)
	{
		this.id = id;
	}

	public Object getId()
	{
		return id;
	}

	public SLComponents getComponents()
	{
		return components;
	}

	public void setComponents(SLComponents components)
	{
		this.components = components;
	}

	public void addChildComponent(SLComponent component)
	{
		insertChildComponent(component, null);
	}

	/**
	 * The layer is set before insertion; before must already be in this list, otherwise indexOf
	 * gives -1 and add throws IndexOutOfBoundsException.
	 */
	public void insertChildComponent(SLComponent component, SLComponent before)
	{
		component.setLayer(this);

		if (before == null)
		{
			childComponents.add(component);
		}
		else
		{
			int insertIndex = childComponents.indexOf(before);
			childComponents.add(insertIndex, component);
		}
	}


	public void deleteChildComponent(SLComponent component)
	{
		childComponents.remove(component);
	}

	public ArrayList<SLComponent> getChildComponents()
	{
		return childComponents;
	}

	public void paint(Graphics g)
	{
		for (SLComponent component : childComponents)
		{
			component.paint(g);
		}
	}

	public SLComponent findChildComponentAt(int x, int y)
	{
		for (int i = childComponents.size() - 1; i >= 0; i--)
		{
			SLComponent comp = childComponents.get(i);
			if (childComponents.get(i).isAt(x, y))
			{
				return comp;
			}
		}
		return null;
	}

	/**
	 * Visits matches from top to bottom, returning false as soon as the visitor does and true once
	 * every match has been visited.
	 */
	public boolean visitChildComponentsAt(int x, int y, SLComponentVisitor visitor)
	{
		for (int i = childComponents.size() - 1; i >= 0; i--)
		{
			SLComponent comp = childComponents.get(i);
			if (childComponents.get(i).isAt(x, y) && !visitor.visit(comp))
			{
				return false;
			}
		}
		return true;
	}
}
