package com.evvalio.common.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Makes the small downward triangle icons of drop-down buttons.
 */
public class Triangle
{
    /**
     * A width by height triangle pointing down, in the text colour when enabled or the disabled
     * text colour otherwise.
     */
    public static Icon makeTriangleIcon(final int width, final int height, final boolean enabled)
    {
        return new Icon()
        {
            public void paintIcon(Component c, Graphics g, int x, int y)
            {
                Color color = UIManager.getColor(enabled ? "Label.foreground" : "Label.disabledForeground");
                g.setColor(color != null ? color : (enabled ? Color.black : Color.gray));
                g.fillPolygon(new int[]{x, x + width, x + width / 2}, new int[]{y, y, y + height}, 3);
            }

            public int getIconWidth()
            {
                return width;
            }

            public int getIconHeight()
            {
                return height;
            }
        };
    }
}
