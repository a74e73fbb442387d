package com.evvalio.common.gui.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;

/**
 * A button painted as a rounded rectangle filled with a gradient. Its border takes the hover
 * colours while the mouse is over it and the selected colours once it has been clicked (it keeps
 * that "focus" until setFocus(false)).
 */
public class RoundedButton extends JButton implements MouseListener
{
    private static final int ARC = 12;

    private Color topColor;
    private Color bottomColor;
    private Color hoverTop, hoverBottom;
    private Color selectedTop, selectedBottom;
    private boolean hover;
    private boolean focus;

    public RoundedButton(Color topColor, Color bottomColor)
    {
        this.topColor = topColor;
        this.bottomColor = bottomColor;
        setBorderPainted(false);
        setContentAreaFilled(false);
        addMouseListener(this);
    }

    public void setHoverBorder(Color top, Color bottom)
    {
        hoverTop = top;
        hoverBottom = bottom;
    }

    public void setSelectedBorder(Color top, Color bottom)
    {
        selectedTop = top;
        selectedBottom = bottom;
    }

    public void setFocus(boolean focus)
    {
        this.focus = focus;
    }

    public boolean hasFocus()
    {
        return focus;
    }

    protected void paintComponent(Graphics g)
    {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int w = getWidth() - 3;
        int h = getHeight() - 3;
        g2.setPaint(new GradientPaint(0, 0, topColor, 0, h, bottomColor));
        g2.fillRoundRect(1, 1, w, h, ARC, ARC);
        Color top = focus && selectedTop != null ? selectedTop : hover && hoverTop != null ? hoverTop : null;
        Color bottom = focus && selectedBottom != null ? selectedBottom : hover && hoverBottom != null ? hoverBottom : null;
        if (top != null)
        {
            g2.setStroke(new BasicStroke(2));
            g2.setPaint(new GradientPaint(0, 0, top, 0, h, bottom));
            g2.drawRoundRect(1, 1, w, h, ARC, ARC);
        }
        g2.dispose();
        super.paintComponent(g);
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    /**
     * Takes the focus; may be called with a null event to select the button from code.
     */
    public void mouseReleased(MouseEvent e)
    {
        focus = true;
        repaint();
    }

    public void mouseEntered(MouseEvent e)
    {
        hover = true;
        repaint();
    }

    public void mouseExited(MouseEvent e)
    {
        hover = false;
        repaint();
    }
}
