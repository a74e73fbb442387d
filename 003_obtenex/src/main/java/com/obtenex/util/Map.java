/*
 * A small map on a Vector with linear lookups, so each get or put costs one compare per entry
 * before the match. entryAt gives indexed access in insertion order.
 */
package com.obtenex.util;

import java.util.Vector;

/**
 * Map keeping its entries in insertion order; keys are matched with compare(), which subclasses
 * define. Putting a null value removes the entry.
 */
public abstract class Map
{
	public static class Entry
	{
		Object key;
		Object value;

		Entry(Object key, Object value)
		{
			this.key = key;
			this.value = value;
		}

		public Object getKey()
		{
			return key;
		}

		public Object getValue()
		{
			return value;
		}
	}

	private final Vector entries = new Vector();

	public abstract int compare(Object obj1, Object obj2);

	private int indexOf(Object key)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			// The first entry whose key compares equal wins, and put never adds a second entry for
			// an equal key.
			if (compare(entryAt(i).key, key) == 0)
				return i;
		}
		return -1;
	}

	public void put(Object key, Object value)
	{
		int i = indexOf(key);
		// Updating an existing key keeps its position in the order; removal shifts the later
		// entries down by one index.
		if (value == null)
		{
			if (i >= 0)
				entries.removeElementAt(i);
		}
		else if (i >= 0)
			entryAt(i).value = value;
		else
			entries.addElement(new Entry(key, value));
	}

	public Object get(Object key)
	{
		int i = indexOf(key);
		return i < 0 ? null : entryAt(i).value;
	}

	public int size()
	{
		return entries.size();
	}

	public Entry entryAt(int index)
	{
		return (Entry) entries.elementAt(index);
	}
}
