/*
 * Holds the settings for placing one component, the overlay, relative to another, the align
 * component: a side, a vertical and horizontal alignment, and pixel offsets. All fields are set
 * once in the constructor and only read through getters; no position is computed here. The only
 * action is setVisible, which shows or hides the overlay component itself.
 */
package com.evvalio.common.gui;

import java.awt.Component;

/** Information on how to display an "Overlay", a UI component that is positioned relative to an align component.
 */
public class Overlay
{
    public enum Side {SOUTH_WEST, NORTH, CENTER};

    public enum VAlign {TOP, BOTTOM, CENTER};

    public enum HAlign {LEFT, RIGHT, CENTER};

    private Component overlayComponent;

    private Component alignComponent;

    private Side side;

    private VAlign valign;

    private HAlign halign;

    /**
     * Extra pixel shift applied after the side and alignment choices; it may be negative.
     */
    private int xOffset;

    private int yOffset;

    public Overlay(Component overlayComponent, Component alignComponent, Side side, VAlign valign, HAlign halign,
            int xOffset, int yOffset)
    {
        this.overlayComponent = overlayComponent;
        this.alignComponent = alignComponent;
        this.side = side;
        this.valign = valign;
        this.halign = halign;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public Component getOverlayComponent()
    {
        return overlayComponent;
    }

    public Component getAlignComponent()
    {
        return alignComponent;
    }

    public Side getSide()
    {
        return side;
    }

    public VAlign getValign()
    {
        return valign;
    }

    public HAlign getHalign()
    {
        return halign;
    }

    public int getXOffset()
    {
        return xOffset;
    }

    public int getYOffset()
    {
        return yOffset;
    }

    /**
     * Forwards to the overlay component, so the overlay given at construction must not be null.
     */
    public void setVisible(boolean visible)
    {
        overlayComponent.setVisible(visible);
    }
}
