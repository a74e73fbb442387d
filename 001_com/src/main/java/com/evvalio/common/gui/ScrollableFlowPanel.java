/*
 * Lays its children out in wrapped rows at the width of its parent to get a preferred height, and
 * through Scrollable asks the scroll pane to match its width and scroll only vertically.
 */
package com.evvalio.common.gui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

/**
 * A panel for a flow layout inside a scroll pane: it takes the viewport's width, so its children
 * wrap onto new rows and only vertical scrolling is needed.
 */
public class ScrollableFlowPanel extends JPanel implements Scrollable
{
    public Dimension getPreferredSize()
    {
        // Before the parent has a width, rows cannot be wrapped, so the layout's own size is used.
        if (getParent() == null || getParent().getWidth() == 0)
            return super.getPreferredSize();
        int width = getParent().getWidth();
        Insets in = getInsets();
        int x = in.left, y = in.top, rowHeight = 0;
        for (Component c : getComponents())
        {
            Dimension d = c.getPreferredSize();
            // The x > in.left test keeps a child wider than the row on a row of its own instead of
            // leaving an empty row before it. With width 100, no insets and children 40 wide, the
            // first ends at x=45 and the second at 90; the third gives 90+40 > 100, so it starts a
            // second row at y = 40+5.
            if (x + d.width > width - in.right && x > in.left)
            {
                x = in.left;
                y += rowHeight + 5;
                rowHeight = 0;
            }
            // A 5 pixel gap is counted after each child, between rows and below the last row.
            x += d.width + 5;
            rowHeight = Math.max(rowHeight, d.height);
        }
        return new Dimension(width, y + rowHeight + in.bottom + 5);
    }

    public Dimension getPreferredScrollableViewportSize()
    {
        // Uses the unwrapped layout size, which ignores the viewport width.
        return super.getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        return 10;
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
    {
        return visibleRect.height;
    }

    public boolean getScrollableTracksViewportWidth()
    {
        return true;
    }

    public boolean getScrollableTracksViewportHeight()
    {
        return false;
    }
}
