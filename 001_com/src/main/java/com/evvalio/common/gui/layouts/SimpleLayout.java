/*
 * A layout manager that gives each child the whole area inside the container's insets, so the
 * children overlap. The preferred and minimum sizes are the largest width and the largest height
 * among the visible children, taken separately, plus the insets. The maximum size is unbounded.
 * Names and constraints are ignored, so the add, remove and invalidate hooks keep no state.
 */
package com.evvalio.common.gui.layouts;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;

/**
 * Lays every child over the whole of the container (inside its insets), so children are stacked
 * and the visible one (or the top one) is seen. The container's size is the largest of its visible
 * children's sizes. Constraints are ignored.
 */
public class SimpleLayout implements LayoutManager2
{
    public void addLayoutComponent(String name, Component comp)
    {
    }

    public void addLayoutComponent(Component comp, Object constraints)
    {
    }

    public void removeLayoutComponent(Component comp)
    {
    }

    public Dimension preferredLayoutSize(Container parent)
    {
        Dimension size = new Dimension();
        for (Component c : parent.getComponents())
            if (c.isVisible())
                grow(size, c.getPreferredSize());
        return addInsets(size, parent.getInsets());
    }

    public Dimension minimumLayoutSize(Container parent)
    {
        Dimension size = new Dimension();
        for (Component c : parent.getComponents())
            if (c.isVisible())
                grow(size, c.getMinimumSize());
        return addInsets(size, parent.getInsets());
    }

    public Dimension maximumLayoutSize(Container target)
    {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public void layoutContainer(Container parent)
    {
        Insets in = parent.getInsets();
        // w and h become negative when the insets are larger than the container.
        int w = parent.getWidth() - in.left - in.right;
        int h = parent.getHeight() - in.top - in.bottom;
        // Hidden children are given the same bounds, so a child that is shown later already fills
        // the area.
        for (Component c : parent.getComponents())
            c.setBounds(in.left, in.top, w, h);
    }

    public float getLayoutAlignmentX(Container target)
    {
        // Centered on both axes.
        return 0.5f;
    }

    public float getLayoutAlignmentY(Container target)
    {
        return 0.5f;
    }

    public void invalidateLayout(Container target)
    {
    }

    private static void grow(Dimension size, Dimension d)
    {
        size.width = Math.max(size.width, d.width);
        size.height = Math.max(size.height, d.height);
    }

    private static Dimension addInsets(Dimension size, Insets in)
    {
        size.width += in.left + in.right;
        size.height += in.top + in.bottom;
        return size;
    }
}
