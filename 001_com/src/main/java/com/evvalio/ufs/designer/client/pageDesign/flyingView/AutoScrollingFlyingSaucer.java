package com.evvalio.ufs.designer.client.pageDesign.flyingView;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;

import org.xhtmlrenderer.extend.UserAgentCallback;
import org.xhtmlrenderer.simple.XHTMLPanel;

/**
 * Java2D Flying Saucer based canvas that can auto scroll when
 * current drag location is over the edge.
 */
public class AutoScrollingFlyingSaucer extends XHTMLPanel implements Autoscroll
{
    /**
     * Width in pixels of the edge band that triggers scrolling, and also the distance scrolled per
     * call.
     */
    private final int autoscrollMargin = 20;

    private int gridSpacing;
    private int width;
    private int height;

    /**
     * The same instance is overwritten and returned by every getAutoscrollInsets call.
     */
    private Insets autoscrollInsets = new Insets (0, 0, 0, 0);	// periphery of window where window will autoscroll

    /**
     * Creates the auto scrolling panel.
     *
     * @param uac a User Agent Callback
     */
    public AutoScrollingFlyingSaucer(UserAgentCallback uac)
    {
        super(uac);
        this.gridSpacing = 20;

        // The Dimension overload does not update the width and height fields, so they are set
        // separately.
        setCanvasSize(new Dimension(600,400));
        width = 600;
        height = 400;

        setAutoscrolls(true);
    }

    /**
     * @param location java.awt.Point
     */
    public void autoscroll(Point location)
    {
        int top = 0;
        int left = 0;
        int bottom = 0;
        int right = 0;
        Dimension size = getSize();
        Rectangle rect = getVisibleRect();

        // get bottom/right locations of window (ie start + width)
        int bottomEdge = rect.y + rect.height;
        int rightEdge = rect.x + rect.width;

        // Scroll only when the pointer is within the margin of a visible edge and the view can
        // still move that way.
        if (location.y - rect.y <= autoscrollMargin && rect.y > 0)
            top = autoscrollMargin;

        if (location.x - rect.x <= autoscrollMargin && rect.x > 0)
            left = autoscrollMargin;

        if (bottomEdge - location.y <= autoscrollMargin && bottomEdge < size.height)
            bottom = autoscrollMargin;

        if (rightEdge - location.x <= autoscrollMargin && rightEdge < size.width)
            right = autoscrollMargin;

        // Net shift per axis; for example rect.x=100 with the pointer near the right edge gives
        // rect.x=120. Both sides trigger together only when the view is 40 pixels or narrower, and
        // the two shifts then cancel.
        rect.x += (right - left);
        rect.y += (bottom - top);

        scrollRectToVisible(rect);

        // enlarge panel if near the edges
        if (location.x + gridSpacing > getWidth())
            setCanvasSize(getWidth() + gridSpacing, getHeight());

        // Each call grows the canvas by gridSpacing (20), so holding a drag near the bottom keeps
        // extending it step by step.
        if (location.y + gridSpacing > getHeight())
            setCanvasSize(getWidth(), getHeight() + gridSpacing);
    }

    /**
     * @param w int
     * @param h int
     */
    public void setCanvasSize(int w, int h)
    {
        width = w;
        height = h;
        setCanvasSize(new Dimension(width, height));
    }

    /**
     * @param size java.awt.Dimension
     */
    public void setCanvasSize(Dimension size)
    {
        // The passed Dimension is modified in place, so the size applied may be larger than
        // requested.
        computeMaximumSize(size);
        setPreferredSize(size);
        setSize(size);
    }

    private void computeMaximumSize(Dimension size)
    {
        // Only a shrink in either dimension is checked; the size is then raised to cover every
        // child component and the scroll pane viewport. For example, a request of 500x400 with a
        // child ending at x=550 becomes 550 wide.
        if (size.width >= getWidth() && size.height >= getHeight())
            return;

        Component [] elements = getComponents();

        for (Component element : elements)
        {
            size.width = Math.max (size.width, element.getX() + element.getWidth());
            size.height = Math.max (size.height, element.getY() + element.getHeight());
        }

        // want maximum size to be at least the size of the enclosing scroll pane
        size.width = Math.max (size.width, getScrollPaneWidth());
        size.height = Math.max (size.height, getScrollPaneHeight());
    }

    /**
     * Returns an Insets object containing the autoscroll insets for the current container.
     *
     * @return java.awt.Insets
     */
    public Insets getAutoscrollInsets()
    {
        Dimension size = getSize();
        Rectangle rect = getVisibleRect();

        // Insets are measured from the component edges, so each zone begins 20 pixels inside the
        // visible area. For example, rect.y=300 gives a top inset of 320.
        autoscrollInsets.top = rect.y + autoscrollMargin;
        autoscrollInsets.left = rect.x + autoscrollMargin;
        autoscrollInsets.bottom = size.height - (rect.y + rect.height) + autoscrollMargin;
        autoscrollInsets.right = size.width - (rect.x + rect.width) + autoscrollMargin;

        return autoscrollInsets;
    }

    /**
     * @return int
     */
    public int getScrollPaneWidth()
    {

        // Returns 0 outside a scroll pane, so no viewport minimum is applied.
        if (enclosingScrollPane == null)
            return 0;

        return enclosingScrollPane.getViewport().getExtentSize().width;
    }

    /**
     * @return int
     */
    public int getScrollPaneHeight()
    {
        if (enclosingScrollPane == null)
            return 0;

        return enclosingScrollPane.getViewport().getExtentSize().height;
    }


}
