package com.evvalio.common.gui.editor;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * The overwrite-mode caret of the editor: a block over the character that typing replaces.
 */
public class OverwriteCaret extends EditorCaret
{
    public void paint(Graphics g)
    {
        if (!isVisible())
            return;
        JTextComponent c = getComponent();
        try
        {
            Rectangle r = c.modelToView(getDot());
            if (r == null)
                return;
            int width = g.getFontMetrics().charWidth('w');
            g.setColor(c.getCaretColor());
            g.setXORMode(c.getBackground());
            g.fillRect(r.x, r.y, width, r.height);
            g.setPaintMode();
        }
        catch (BadLocationException e)
        {
            // no caret is drawn for a position outside the document
        }
    }

    protected synchronized void damage(Rectangle r)
    {
        if (r == null)
            return;
        x = r.x;
        y = r.y;
        width = getComponent().getFontMetrics(getComponent().getFont()).charWidth('w');
        height = r.height;
        repaint();
    }
}
