/*
 * A JList whose model wraps each element in a CheckListModelItem with its own checked flag, kept
 * apart from the JList selection, and whose renderer draws each row as a check box showing that
 * flag. A mouse press on a row flips that item's flag and repaints, and getSelectedItems collects
 * the wrapped objects whose flag is set. The pieces are meant to be used together: the renderer
 * casts its list to CheckList and the accessors cast the model to CheckListModel.
 */
package com.evvalio.common.gui.lists;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.AbstractListModel;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class CheckList extends JList
{
	public CheckList()
	{
		super(new CheckListModel());
		setCellRenderer(new CheckListBoxCellRenderer());
        addMouseListener(new MouseAdapter() 
        {
		    public void mousePressed( MouseEvent e)
		    {      	
         	    // locationToIndex gives -1 when no cell is found, as with an empty list.
         	    int index = locationToIndex(e.getPoint());
		    	if(index != -1)
		    	{			       		
		    		CheckListModelItem item = getChecklistModelItem(index);
		    		// The item is changed in place without a model event, so repaint is what makes
		    		// the new state show.
		    		item.selected = !item.selected;
		    		repaint();
		    	}
		    }	
    	});
	}
	
	
    public CheckListModel getCheckListModel()
    {
    	// Throws ClassCastException if setModel has replaced the model with another type.
    	return (CheckListModel) getModel();	
    }
    
    
    public CheckListModelItem getChecklistModelItem(int index)
    {
    	CheckListModel model = getCheckListModel();
    	return model.getCheckElementAt(index);
    }	
    
    
	public static class CheckListModel extends AbstractListModel
	{
		private ArrayList listData = new ArrayList();

		
		public int getSize() 
		{ 
			return listData.size(); 
		}

		
		public Object getElementAt( int i ) 
		{ 
			// Returns the wrapped object, so the renderer's value and its toString show the
			// element rather than the wrapper.
			return this.getCheckElementAt(i).object; 
		}

		
		public CheckListModelItem addElement( Object obj ) 
		{
			// New items always start unchecked.
			CheckListModelItem item = new CheckListModelItem(obj, false);
			listData.add(item);
			this.fireContentsChanged(this, 0, getSize());
			return item;
		}

		
		public void addElements( Object[] obj ) 
		{
			for ( int i=0; i<obj.length; i++ ) 
			{
				Object o = obj[i];
				CheckListModelItem item = new CheckListModelItem(o, false);
				listData.add(item);
			}           
			
            // One event is fired after the whole batch instead of one per element.
            this.fireContentsChanged(this, 0, getSize());
		}
		

		public CheckListModelItem getCheckElementAt( int i ) 
		{ 
			return (CheckListModelItem) listData.get(i); 
		}
	}
    
	
    public static class CheckListBoxCellRenderer extends JCheckBox implements ListCellRenderer 
    {
        public Component getListCellRendererComponent( JList list, Object value, int index, 
                                                       boolean isSelected, boolean cellHasFocus )  
        {
        	int size = list.getModel().getSize();
        	if (index < size)
        	{
	        	// This cast means the renderer only works inside a CheckList.
	        	CheckListModelItem item = ((CheckList)list).getChecklistModelItem(index);
	            setSelected(item.selected);
        	}
            
            // The background always follows the list and isSelected is unused, so JList selection
            // is not highlighted.
            setBackground(list.getBackground());
        	setEnabled(list.isEnabled());           
            setText(value.toString());
            return this;
        }
    }
	
    
	public static class CheckListModelItem
	{
		public CheckListModelItem( Object object, boolean selected )
		{
			this.object = object;
			this.selected = selected;
		}
		
		public Object object;
		public boolean selected;
	}

	public Object[] getSelectedItems() 
	{	
    	ArrayList sels = new ArrayList();
    	
    	// For each item in model, if item is set.. add the object to the output array
    	CheckListModel model = getCheckListModel();
    	int size = model.getSize();
    	
		for (int i = 0; i < size; i++) 
		{
			CheckListModelItem item = model.getCheckElementAt(i);
			if (item.selected)
				sels.add(item.object);				
		}

		// The result keeps model order and is empty when no item is checked.
		return sels.toArray(new Object[0]);
	}
    

}
