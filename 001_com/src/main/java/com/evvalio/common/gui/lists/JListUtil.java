package com.evvalio.common.gui.lists;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class JListUtil
{
    /**
     * Selects an item in a jlist, corrects index if out of range
     */
    public static void selectListIndex( JList list, int index, boolean findClosest, boolean scroll )
    {
        int size = list.getModel().getSize();
        
        if ( findClosest )
        {
            // correct for minimum index
            index = Math.max(0,index);
            
            // correct for maximum index
            index = Math.min(size-1,index);
        }        
        
        // Without findClosest, an out-of-range index selects nothing and leaves the current
        // selection.
        if ( index < 0 || index >= size )
            return;
        
        ListSelectionModel selectionModel = list.getSelectionModel();
        selectionModel.setSelectionInterval(index, index);           
        
        if ( scroll )
        {
            Rectangle rect = list.getCellBounds( index, index );
            list.scrollRectToVisible( rect );
        }
    }
    
    
    /**
     * Sets a fixed cell height based on tallest cell in JList.
     * 
     * @param list JList to set fixed cell height.
     * @param multiple Tallest cell * multiple = Cell height used.  Must be greater than 0.
     * @param prototype Prototypical value used to find tallest cell.
     * @return Fixed cell height.
     */
    public static int setFixedHeightToTallestCell( JList list, double multiple, Object prototype )
    {
        ListModel model = list.getModel();
        ListCellRenderer renderer = list.getCellRenderer();
        int maxHeight = 0;
        Component component = null;
        
        // The prototype is always rendered as index 0, even when null, so the renderer must accept
        // it.
        component = renderer.getListCellRendererComponent( list, prototype, 0, false, false );
        maxHeight = Math.max( maxHeight, component.getPreferredSize().height );
        
        // Every element is rendered once, so the cost grows with the list size.
        for (int i = 0; i < model.getSize(); i++ ) {
            component = renderer.getListCellRendererComponent( list, model.getElementAt(i), i, false, false );
            maxHeight = Math.max( maxHeight, component.getPreferredSize().height);
        }        
        
        // The result is truncated. Tallest 16 with multiple 1.5 gives 24, and 17 with 1.3 gives
        // 22.
        int height = (int) (maxHeight*multiple);
        list.setFixedCellHeight( height );
        return height;
    } 
    
    
    /**
     * Sets a fixed cell width based on widest cell in JList.
     * This method does consider prototype value.  
     * 
     * @param list JList to set fixed cell width.
     * @param prototype Prototypical value to consider when setting width.  Can be null.
     * @return Fixed cell width.
     */
    public static int setFixedWidthToWidestCell( JList list, Object prototype )
    {
        ListModel model = list.getModel();
        ListCellRenderer renderer = list.getCellRenderer();
        int maxWidth = 0;
        Component component = null;
        
        // A null prototype is skipped, so an empty list with no prototype gets width 0.
        if ( prototype != null ) {
            component = renderer.getListCellRendererComponent( list, prototype, 0, false, false );
            maxWidth = Math.max( maxWidth, component.getPreferredSize().width );
        }
        
        for (int i = 0; i<model.getSize(); i++ ) {
            component = renderer.getListCellRendererComponent( list, model.getElementAt(i), i, false, false );
            maxWidth = Math.max( maxWidth, component.getPreferredSize().width);
        }       
        
        list.setFixedCellWidth( maxWidth );
        return maxWidth;
    }
    
    
    public static int calculateListWidth( JList list, Object prototype )
    {
        ListCellRenderer renderer = list.getCellRenderer();
        // Only the prototype is measured, not the list's elements.
        Component component = renderer.getListCellRendererComponent( list, prototype, 0, false, false );
        return component.getPreferredSize().width;
    }
    
    
    public static int setFixedWidthToPrototype( JList list, Object prototype  )
    {
        int width = calculateListWidth( list, prototype );
        list.setFixedCellWidth( width );
        return width;
    }
    
    
    /**
     * Setups properties of a list and then puts it in a scroll pane.
     * Height based on visible row count and a fixed cell height based on the tallest cell and a prototype value.
     * Preferred width of the scroll pane is the width of the prototype value.
     */
    public static JScrollPane putInAScrollPane( JList list, int visibleRowCount, Object prototype )
    {
        // The row count and fixed height are set first, so the scroll pane's preferred height is
        // rows times cell height.
        list.setVisibleRowCount( visibleRowCount );
        setFixedHeightToTallestCell( list, 1.0f, prototype);    
        
        int width = calculateListWidth( list, prototype );
                        
        JScrollPane scroll = new JScrollPane(list);
        scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        
        Dimension d = scroll.getPreferredSize();
        // Only the width is replaced, and it comes from the prototype.
        d.width = width;
        scroll.setPreferredSize( d );
        
        return scroll;
    }
    

}
