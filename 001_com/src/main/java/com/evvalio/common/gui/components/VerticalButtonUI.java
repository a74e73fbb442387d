/*
 * Paints the text itself instead of the normal label, applying a translate and a rotation to a
 * copy of the Graphics, and gives a preferred size from the font height and the widest of the
 * fixed set of texts.
 */
package com.evvalio.common.gui.components;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Draws a button's text turned on its side: reading downwards when clockwise, upwards otherwise.
 * The button is sized for the longest of the given texts, so its size does not change when its
 * text does.
 */
public class VerticalButtonUI extends BasicButtonUI
{
    private boolean clockwise;
    private String[] texts;

    public VerticalButtonUI(boolean clockwise, String[] texts)
    {
        this.clockwise = clockwise;
        this.texts = texts;
    }

    public Dimension getPreferredSize(JComponent c)
    {
        AbstractButton b = (AbstractButton) c;
        FontMetrics fm = c.getFontMetrics(c.getFont());
        int longest = 0;
        // Null entries are skipped, but the array itself must not be null.
        for (String text : texts)
            if (text != null)
                longest = Math.max(longest, fm.stringWidth(text));
        Insets in = b.getInsets();
        // The width is one line of text plus the side insets, and the height is the longest text
        // plus the top and bottom insets plus 8 pixels of slack.
        return new Dimension(fm.getHeight() + in.left + in.right, longest + in.top + in.bottom + 8);
    }

    public void paint(Graphics g, JComponent c)
    {
        AbstractButton b = (AbstractButton) c;
        // Painted first, so the darker pressed background lies beneath the text.
        paintButtonPressed(g, b);
        String text = b.getText();
        if (text == null)
            return;
        // A copy is used so the translate and rotation do not carry over to the caller's Graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        FontMetrics fm = g2.getFontMetrics(c.getFont());
        g2.setFont(c.getFont());
        g2.setColor(b.getForeground());
        int textWidth = fm.stringWidth(text);
        if (clockwise)
        {
            // A +90° turn sends the text's ascent toward +x, so the baseline is placed one ascent
            // left of the right edge of a centred band that is one font height wide. With width
            // 20, height 16 and ascent 12 this gives x = 20-2-12 = 6, and the text starts
            // (height-textWidth)/2 from the top.
            g2.translate(c.getWidth() - (c.getWidth() - fm.getHeight()) / 2 - fm.getAscent(), (c.getHeight() - textWidth) / 2);
            g2.rotate(Math.PI / 2);
        }
        else
        {
            // A -90° turn sends the ascent toward -x, so the baseline sits one ascent right of the
            // band's left edge. The text starts at its lower end and runs upward.
            g2.translate((c.getWidth() - fm.getHeight()) / 2 + fm.getAscent(), (c.getHeight() + textWidth) / 2);
            g2.rotate(-Math.PI / 2);
        }
        g2.drawString(text, 0, 0);
        g2.dispose();
    }

    protected void paintButtonPressed(Graphics g, AbstractButton b)
    {
        // The background is darkened only while the mouse is held down over the button, when the
        // model is both armed and pressed.
        if (b.getModel().isArmed() && b.getModel().isPressed())
        {
            g.setColor(b.getBackground().darker());
            g.fillRect(0, 0, b.getWidth(), b.getHeight());
        }
    }
}
