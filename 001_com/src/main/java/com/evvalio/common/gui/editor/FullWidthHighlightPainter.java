package com.evvalio.common.gui.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

/**
 * Highlights the lines of a range across the whole width of the text component.
 */
public class FullWidthHighlightPainter implements Highlighter.HighlightPainter
{
    private Color color;

    public FullWidthHighlightPainter(Color color)
    {
        this.color = color;
    }

    public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c)
    {
        try
        {
            Rectangle start = c.modelToView(p0);
            Rectangle end = c.modelToView(p1);
            if (start == null || end == null)
                return;
            g.setColor(color);
            g.fillRect(0, start.y, c.getWidth(), end.y + end.height - start.y);
        }
        catch (BadLocationException e)
        {
            // a range outside the document is not painted
        }
    }
}
