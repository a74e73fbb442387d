/*
 * Sets up the button so that only its text is painted, and after normal painting draws an
 * underline directly below where the label layout placed the text.
 */
package com.evvalio.common.gui.components;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * A button drawn as a hyperlink: coloured text, no button face, a hand cursor and an underline
 * (always, only while the mouse is over it, or never: see setLinkBehavior).
 */
public class JLinkButton extends JButton
{
    public static final int ALWAYS_UNDERLINE = 0;
    public static final int HOVER_UNDERLINE = 1;
    public static final int NEVER_UNDERLINE = 2;

    private int linkBehavior = ALWAYS_UNDERLINE;
    private Color linkColor = Color.blue;

    public JLinkButton(String text)
    {
        super(text);
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
        // Rollover has to be enabled so the model's rollover state changes, which HOVER_UNDERLINE
        // relies on.
        setRolloverEnabled(true);
        setForeground(linkColor);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public void setLinkBehavior(int linkBehavior)
    {
        this.linkBehavior = linkBehavior;
        repaint();
    }

    public void setLinkColor(Color linkColor)
    {
        this.linkColor = linkColor;
        // The foreground colour is also the colour the underline is drawn in.
        setForeground(linkColor);
    }

    protected void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // Any behaviour value other than these two, NEVER_UNDERLINE among them, draws no
        // underline.
        boolean underline = linkBehavior == ALWAYS_UNDERLINE
                || (linkBehavior == HOVER_UNDERLINE && getModel().isRollover());
        if (!underline || getText() == null)
            return;
        FontMetrics fm = g.getFontMetrics(getFont());
        // The area inside the insets, where the text is laid out.
        Rectangle view = new Rectangle(getInsets().left, getInsets().top,
                getWidth() - getInsets().left - getInsets().right, getHeight() - getInsets().top - getInsets().bottom);
        Rectangle icon = new Rectangle();
        Rectangle text = new Rectangle();
        // Uses the same alignments and icon gap as the label painting did, so the text rectangle
        // matches the painted text.
        SwingUtilities.layoutCompoundLabel(this, fm, getText(), getIcon(), getVerticalAlignment(),
                getHorizontalAlignment(), getVerticalTextPosition(), getHorizontalTextPosition(), view, icon, text,
                getIconTextGap());
        g.setColor(getForeground());
        // The underline goes one pixel below the baseline, where the baseline is the top of the
        // text plus the ascent.
        int y = text.y + fm.getAscent() + 1;
        g.drawLine(text.x, y, text.x + text.width - 1, y);
    }
}
