/*
 * Paints filled rectangles along the chosen edges and reports insets for only those edges, so
 * content sits inside the drawn lines and not under them.
 */
package com.evvalio.common.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A line border drawn only on the chosen sides (top, left, bottom, right), thickness 1 unless given.
 */
public class SidedLineBorder extends AbstractBorder
{
    private Color color;
    private boolean top, left, bottom, right;
    private int thickness;

    public SidedLineBorder(Color color, boolean top, boolean left, boolean bottom, boolean right)
    {
        this(color, top, left, bottom, right, 1);
    }

    public SidedLineBorder(Color color, boolean top, boolean left, boolean bottom, boolean right, int thickness)
    {
        this.color = color;
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.thickness = thickness;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        // The Graphics is shared with the rest of the painting, so its colour is restored
        // afterwards.
        Color old = g.getColor();
        g.setColor(color);
        // Adjacent sides overlap at their shared corner, where both fill the same thickness by
        // thickness square.
        if (top)
            g.fillRect(x, y, width, thickness);
        if (bottom)
            g.fillRect(x, y + height - thickness, width, thickness);
        if (left)
            g.fillRect(x, y, thickness, height);
        if (right)
            g.fillRect(x + width - thickness, y, thickness, height);
        g.setColor(old);
    }

    public Insets getBorderInsets(Component c)
    {
        // Each side that is drawn reserves its thickness and every other side reserves 0. For
        // example, top and left with thickness 2 give insets (2, 2, 0, 0).
        return new Insets(top ? thickness : 0, left ? thickness : 0, bottom ? thickness : 0, right ? thickness : 0);
    }

    public Insets getBorderInsets(Component c, Insets insets)
    {
        // Fills the caller's Insets object in place and returns it, instead of handing back a new
        // one.
        Insets in = getBorderInsets(c);
        insets.set(in.top, in.left, in.bottom, in.right);
        return insets;
    }
}
