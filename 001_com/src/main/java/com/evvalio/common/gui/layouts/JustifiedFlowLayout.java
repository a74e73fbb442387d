/*
 * Lays out a container's visible children left to right in rows, wrapping when the next one would
 * pass the usable width, and widens the last component of each row to reach the right edge.
 * preferredLayoutSize and layoutContainer share one pass through layout; only layoutContainer sets
 * bounds, and justifyComponent then stretches each row's final component after its bounds are set.
 */
package com.evvalio.common.gui.layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * This layout is a flow layout, but the last component of each row is
 * stretched to fill the remaining width of the container.
 *
 */
public class JustifiedFlowLayout implements LayoutManager
{
    private int hgap;
    private int vgap;

    public JustifiedFlowLayout( int hgap, int vgap )
    {
        this.hgap = hgap;
        this.vgap = vgap;
    }


    public JustifiedFlowLayout()
    {
        this(5,5);
    }


    public void addLayoutComponent( String name, Component comp ) {}

    
    public void removeLayoutComponent( Component comp ) {}


    public Dimension minimumLayoutSize( Container parent )
    {
        return new Dimension(0,0);
    }


    public Dimension preferredLayoutSize( Container target )
    {
        return layout(target,false);
    }   
    

    public void layoutContainer( Container target )
    {
        layout(target,true);
    }


    private Dimension layout( Container target, boolean moveComponenets )
    {
        synchronized( target.getTreeLock() )
        {
            Insets insets = target.getInsets();
            // Usable width takes a gap off each side plus the left and right insets; e.g. width
            // 200, hgap 5, insets 0 gives 190.
            int maxwidth = target.getWidth() - (hgap + hgap) - insets.left - insets.right;
            int nmembers = target.getComponentCount();
            int x=0;
            int y=vgap + insets.top;
            int rowh=0;
            Component last = null;
            for ( int i=0; i<nmembers; i++ ) 
            {
                Component m = target.getComponent(i);
                if ( m.isVisible() )
                {
                    Dimension prefDim = m.getPreferredSize();
                    // The x != 0 test keeps the first component of a row on that row even when it
                    // alone is wider than maxwidth, so no row is left empty.
                    if ( x!=0 && (x + prefDim.width) > maxwidth )
                    {
                        // Stretching happens before the row resets, while last still refers to the
                        // finished row's final component.
                        if ( moveComponenets )
                            justifyComponent( target, last );

                        x = 0;
                        y = (y + vgap) + rowh;
                        rowh = 0;
                    }

                    if ( moveComponenets ) 
                        m.setBounds(x + hgap + insets.left, y, prefDim.width, prefDim.height);

                    x = x + hgap;
                    x = x + prefDim.width;
                    rowh = Math.max(rowh, prefDim.height);
                    last = m;
                }
            }
            // Total height adds the last row's height, one more vgap and the bottom inset.
            y = ((y + rowh) + vgap) + insets.bottom;

            // processing of the last row
            if ( moveComponenets && last != null )
                justifyComponent( target, last );

            // The preferred width reported is derived from the container's current width, not from
            // the children's widths.
            return new Dimension(maxwidth,y);
        }
    }


    private void justifyComponent( Container container, Component comp )
    {
        Insets insets = container.getInsets();
        int maxwidth = container.getWidth();
        Rectangle lastBounds = comp.getBounds();
        // The new width runs from the component's x to the container's right edge less hgap and
        // the right inset; e.g. container 200, x 105, hgap 5, right 0 gives 90.
        lastBounds.width = maxwidth  - lastBounds.x - hgap - insets.right;
        comp.setBounds(lastBounds);
    }
    
}
