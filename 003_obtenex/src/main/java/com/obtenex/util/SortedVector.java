package com.obtenex.util;

import java.util.Vector;

/**
 * Vector kept sorted by compare(), which subclasses define; holds no two equal elements.
 */
public abstract class SortedVector
{
	private final Vector elements = new Vector();

	public abstract int compare(Object obj1, Object obj2);

	/** Binary search: the index of an equal element, or -(insertion point) - 1. */
	private int search(Object obj)
	{
		int low = 0;
		int high = elements.size() - 1;
		while (low <= high)
		{
			int mid = (low + high) >>> 1;
			int c = compare(elements.elementAt(mid), obj);
			if (c < 0)
				low = mid + 1;
			else if (c > 0)
				high = mid - 1;
			else
				return mid;
		}
		return -(low + 1);
	}

	/** Returns false, adding nothing, when an equal element is already present. */
	public synchronized boolean add(Object obj)
	{
		int i = search(obj);
		if (i >= 0)
			return false;
		elements.insertElementAt(obj, -(i + 1));
		return true;
	}

	public synchronized Object findEqual(Object obj)
	{
		int i = search(obj);
		return i < 0 ? null : elements.elementAt(i);
	}

	public synchronized Object elementAt(int index)
	{
		return elements.elementAt(index);
	}

	public synchronized int size()
	{
		return elements.size();
	}
}
