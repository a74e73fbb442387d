/*
 * Stores its elements in a TreeSet, so they must be mutually Comparable, and it reports every
 * change as a change to the whole list.
 */
package com.evvalio.common.gui;

import java.util.Arrays;
import java.util.TreeSet;

import javax.swing.AbstractListModel;

/**
 * A list model that keeps its elements sorted in their natural order, without duplicates.
 */
public class SortedListModel extends AbstractListModel
{
    private TreeSet<Object> model = new TreeSet<Object>();

    public int getSize()
    {
        return model.size();
    }

    public Object getElementAt(int index)
    {
        // Copies the whole set into an array on each call, so each lookup costs time in proportion
        // to the size.
        return model.toArray()[index];
    }

    public void add(Object element)
    {
        // Listeners hear of the change only when the element was not already present.
        if (model.add(element))
            fireContentsChanged(this, 0, getSize());
    }

    public void addAll(Object[] elements)
    {
        model.addAll(Arrays.asList(elements));
        fireContentsChanged(this, 0, getSize());
    }
}
