package com.evvalio.common.gui.superlight;

import java.awt.Rectangle;

/**
 * A lightweight component occupying a rectangle of its owner: it is found under the mouse when the
 * point lies inside the rectangle.
 */
public class SLBoxComponent extends SLComponent
{
    public int x;
    public int y;
    public int width;
    public int height;

    public void setLocation(Rectangle box)
    {
        setLocation(box.x, box.y, box.width, box.height);
    }

    public void setLocation(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX()
    {
        return x;
    }

    public int getY()
    {
        return y;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public Rectangle getBounds()
    {
        return new Rectangle(x, y, width, height);
    }

    public boolean isAt(int px, int py)
    {
        return px >= x && py >= y && px < x + width && py < y + height;
    }
}
