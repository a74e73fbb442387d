package com.evvalio.common.gui.lists;

import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JList;

public class SortedJList extends JList
{
    private Comparator comparator;
    
    public SortedJList()
    {
        // Collator compares Strings, so this default needs String elements and orders them by the
        // default locale.
        this(new DefaultListModel(), Collator.getInstance());
    }

    
    public SortedJList( Vector listData, Comparator compare )
    {
        this(new DefaultListModel(), compare);
        DefaultListModel model = (DefaultListModel) getModel();
        // Elements are kept in the given order, and nothing is sorted until sort() is called.
        for (int x = 0, size = listData.size(); x < size; x++)
	    {
	    	model.addElement(listData.elementAt(x));
    	}
    }


    public SortedJList( Object[] listData, Comparator compare )
    {
        this(new DefaultListModel(), compare);
        DefaultListModel model = (DefaultListModel) getModel();
        for (int x = 0, size = listData.length; x < size; x++)
	    {
	    	model.addElement(listData[x]);
    	}
    }

    
    public SortedJList( DefaultListModel listData, Comparator compare )  
    {
        super( listData );
        // A null comparator makes both sort and binarySearch use the elements' natural ordering.
        this.comparator = compare;
    	
    }

    
    /** 
     * Sorts the list using the given Comparator.
     **/
    public void sort()
    {
    	DefaultListModel model = (DefaultListModel) getModel();
    	int size = model.getSize();
    	Vector list = new Vector();
    	for (int x = 0; x < size; x++)
    	{
    		Object o = model.get(x);
	    	list.addElement(o);
    	}
     	// Collections.sort is stable, so equal elements keep their relative order.
     	Collections.sort(list, comparator);
    	
    	for (int x = 0; x < size; x++)
    	{
    		// Only slots holding a different object (by identity) are written, so fewer change
    		// events fire.
    		if (model.getElementAt(x) != list.elementAt(x))
	    		model.set(x, list.elementAt(x));
    	}
    }
    
    
    /**
     * Adds an item to the (hopefully) sorted list.
     **/
    public void add ( Object element, boolean bSort )
    {
    	DefaultListModel model = (DefaultListModel) getModel();
		
		// If we aren't supposed to sort... just add it
		if (! bSort)
		{
			// Appending without sorting breaks the order that later sorted adds rely on.
			model.addElement(element);
			return;
		}
    	
    	// go get insertion point
    	int insertionPoint = findInsertionPoint (element);
    		    	
		// put the thing in the list
		model.insertElementAt(element, insertionPoint);
    }
    
    
    /**
     * Finds the index at which the element should be inserted, by copying
     * the list items into a vector and running a binary search with the comparator.
     **/
    private int findInsertionPoint( Object element )
    {
    	DefaultListModel model = (DefaultListModel) getModel();

    	// Get our list items into a vector for search crosscheck
    	int size = model.getSize();
    	Vector list = new Vector();
    	for (int x = 0; x < size; x++)
    	{
    		Object o = model.get(x);
	    	list.addElement(o);
    	}
     	
    	// get the insertion point
    	int insertionPoint = Collections.binarySearch(list, element, comparator);

		// binarySearch returns as index point based on the following:
		// "the index of the search key, if it is contained in the list;
		// otherwise, (-(insertion point) - 1)."
		// so recompute the insertion point if it's negative
		if (insertionPoint < 0)
		{
			// For example, -3 becomes insertion point 2.
			insertionPoint = -(insertionPoint + 1);
		}
		
    	return insertionPoint;
    }
}
