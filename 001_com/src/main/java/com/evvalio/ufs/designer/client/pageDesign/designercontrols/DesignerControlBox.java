/*
 * Paints and handles input for one rectangle of a designer control inside the flying view. The
 * constructor flags set the box's role: whether presses and releases select the control or are
 * passed to the control's editor with designerBoxId, whether entering it by mouse or drag sets the
 * hover control, and whether selection or hover draw a highlight. paint reads the shared selection
 * and hover state through the owning FlyingViewPanel and the FlyingViewControl. It draws a pale
 * veil over hidden controls, a coloured frame with corner handles, and a dashed frame on hover. A
 * related-controls handle can be added in layoutComplete; it is shown only while the control is
 * the hover control.
 */
package com.evvalio.ufs.designer.client.pageDesign.designercontrols;

import com.evvalio.common.gui.SwingUtil;
import com.evvalio.common.gui.superlight.SLBoxComponent;
import com.evvalio.ufs.designer.client.pageDesign.Editor;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingViewControl;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.FlyingViewPanel;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.HoverModel;
import com.evvalio.ufs.designer.client.pageDesign.flyingView.RelatedControlsHandle;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.MouseEvent;

import javax.swing.UIManager;

/**
 * Box drawn around a designer control in the flying view, handling selection and hover highlighting.
 */
public class DesignerControlBox extends SLBoxComponent
{
    /**
     * Read from the look and feel once, when the class loads.
     */
    private static Color SELECTION_COLOUR = UIManager.getColor("Tree.selectionBackground");
    private static Color HOVER_COLOUR=Color.BLACK;
    private static Color HOVER2_COLOUR=Color.RED;
    private FlyingViewControl flyingViewControl;
    private DesignerControl designerControl;
    private String designerBoxId;
    private boolean passMouseEventsToControl;
    private boolean isSelectZone;
    private boolean isHoverZone;
    private boolean highlightWhenSelected;
    private boolean highlighWhenHover;
    private boolean showRelatedControlsHandles;
    private RelatedControlsHandle relatedControlsHandle;

    public DesignerControlBox(FlyingViewControl flyingViewControl, Rectangle box, String designerBoxId,
                              boolean passMouseEventsToControl, boolean isSelectZone, boolean isHoverZone,
                              boolean highlightWhenSelected, boolean highlighWhenHover, boolean showRelatedControlsHandles)
    {
        this.flyingViewControl = flyingViewControl;
        designerControl = flyingViewControl.getDesignerControl();
        // Subscribes to the four event kinds handled below: press, release, mouse entry and drag
        // entry.
        setInterestedEvents(WANT_MOUSE_PRESSED | WANT_MOUSE_RELEASED | WANT_MOUSE_ENTERED | WANT_DRAG_OVER_ENTERED);
        // With a null box, the location from the superclass is kept.
        if(box != null) setLocation(box);
        this.designerBoxId = designerBoxId;
        this.passMouseEventsToControl = passMouseEventsToControl;
        this.isSelectZone = isSelectZone;
        this.isHoverZone = isHoverZone;
        this.highlightWhenSelected = highlightWhenSelected;
        this.highlighWhenHover = highlighWhenHover;
        this.showRelatedControlsHandles = showRelatedControlsHandles;
    }


    public DesignerControl getDesignerControl()
    {
        return designerControl;
    }

    public void setShowRelatedControlsHandles(boolean showRelatedControlsHandles)
    {
        this.showRelatedControlsHandles = showRelatedControlsHandles;
    }

    /**
     * The handle is created only if the flag is set when this runs, so a later call to
     * setShowRelatedControlsHandles has no effect until layoutComplete runs again. The handle
     * starts hidden and becomes visible through setRelatedControlsHandleVisibility.
     */
    public void layoutComplete()
    {
        if(showRelatedControlsHandles)
        {
            relatedControlsHandle = new RelatedControlsHandle(this);
            relatedControlsHandle.setVisible(false);
            getComponents().addComponent(30, relatedControlsHandle);
        }
    }

    public void paint(Graphics g)
    {
        //get the editor for the component - dont bother drawing a box if components dont want them
        Editor editor = designerControl.getEditor();
        // Controls without an editor get no box, veil or highlight.
        if(editor != null)
        {
            // The owner must be a FlyingViewPanel; the selection state is read from it.
            FlyingViewPanel flyingViewPanel = (FlyingViewPanel)getOwner();
            boolean isHidden = designerControl.getControl().getPropertyAsBool(Control.Properties.hidden);
            boolean isSelected = highlightWhenSelected && flyingViewPanel.getSelectionModel().isSelected(flyingViewControl);
            boolean isHover = highlighWhenHover && flyingViewControl.isHoverControl();
            boolean isHover2 = highlighWhenHover && flyingViewControl.isHover2Control();

            Graphics2D g2D = (Graphics2D)g;
            Color oldColor = g2D.getColor();

            Composite oldComposite = g2D.getComposite();

            //if hidden create a background
            if(isHidden)
            {
                // Paints white at 40% opacity over a hidden control to lighten it, then restores
                // the composite before the frame is drawn.
                AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f);

                g2D.setComposite(ac);
                g2D.setColor(Color.WHITE);
                g2D.fillRect(x, y, width, height);

                g2D.setComposite(oldComposite);
            }

            // Chooses the colours: when selected, the frame and fill use the selection colour, and
            // hover2 then turns the frame red while keeping the fill. When neither applies, both
            // stay null, and only the dashed hover frame can appear. The frame colour is also
            // passed as the handle colour, so corner handles appear exactly when a frame is drawn.
            Color boxColor = null;
            Color fillColor = null;
            if(isSelected)
            {
                boxColor = SELECTION_COLOUR;
                fillColor = SELECTION_COLOUR;
            }
            if(isHover2)
            {
                boxColor = HOVER2_COLOUR;
            }

            drawSelectionBox(g2D, boxColor, boxColor, fillColor, 1, isHover);

            // Restores the colour and composite so that later painting by other components is not
            // affected.
            g2D.setColor(oldColor);
            g2D.setComposite(oldComposite);
        }
    }

    /**
     * Grows the box by one pixel on every side. A box at (10,20) of size 30x40 becomes (9,19) of
     * size 32x42, and the frame is drawn with width 31 and height 41, so with thickness 1 it
     * covers x 9 to 40 and y 19 to 60.
     */
    private void drawSelectionBox(Graphics2D g2D, Color boxColor, Color shapesColor, Color fillColor, int thickness, boolean drawHover)
    {
        int x = this.x - 1;
        int y = this.y - 1;
        int width = this.width+2;
        int height = this.height+2;

        //draw the box
        Color oldColor = g2D.getColor();

        //draw box
        if(boxColor != null)
        {
            g2D.setColor(boxColor);
            drawRect(g2D, x, y, width-1, height-1, thickness);
        }

        //fill box
        if(fillColor != null)
        {
            // Tints the inside of the frame at 10% opacity, leaving the one-pixel border free.
            g2D.setColor(fillColor);
            Composite oldComposite = g2D.getComposite();

            AlphaComposite ac = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.1f);

            g2D.setComposite(ac);
            g2D.fillRect(x+1, y+1, width-2, height-2);

            g2D.setComposite(oldComposite);

        }

        if(drawHover)
        {
            //draw something to show mouse hover
            if(boxColor == null)
            {
                g2D.setColor(Color.white);
                g2D.drawRect(x, y, width - 1, height - 1);
            }

            g2D.setColor(Color.black);
            SwingUtil.drawDashedRect(g2D, x, y, width - 1, height - 1, 1, 1, 1);
        }


        //draw the shapes
        if(shapesColor != null)
        {
            // Each handle is drawn as an outline in the frame colour, then its centre is filled
            // white.
            g2D.setColor(shapesColor);
            drawShapes(g2D, x, y, width-1, height-1, thickness);

            //fill in the shapes
            g2D.setColor(Color.white);
            fillShapes(g2D, x, y, width-1, height-1, thickness);
        }

        g2D.setColor(oldColor);
    }

    /**
     * The strips grow outward as thickness rises. The top strip covers rows y-thickness+1 to y,
     * and the bottom strip covers rows y+height to y+height+thickness-1. The side strips run only
     * from y+1 to y+height-1, so they never overlap the top or bottom strips.
     */
    private static void drawRect(Graphics2D g2D, int x, int y, int width, int height, int thickness)
    {
        //draw four rectangles of the required thickness
        //top
        int tmpx = x-thickness+1;
        int tmpy = y-thickness+1;
        int tmpwidth = width+thickness*2-1;
        int tmpheight = thickness;
        g2D.fillRect(tmpx, tmpy, tmpwidth, tmpheight);

        //bottom
        tmpx = x-thickness+1;
        tmpy = y+height;
        tmpwidth = width+thickness*2-1;
        tmpheight = thickness;
        g2D.fillRect(tmpx, tmpy, tmpwidth, tmpheight);

        //right
        tmpx = x+width;
        tmpy = y+1;
        tmpwidth = thickness;
        tmpheight = height-1;
        g2D.fillRect(tmpx, tmpy, tmpwidth, tmpheight);

        //left
        tmpx = x-thickness+1;
        tmpy = y+1;
        tmpwidth = thickness;
        tmpheight = height-1;
        g2D.fillRect(tmpx, tmpy, tmpwidth, tmpheight);

    }

    /**
     * Handle centres sit on the outer corners of the frame. With thickness 1 they are (x, y), (x,
     * y+height), (x+width, y) and (x+width, y+height).
     */
    private static void drawShapes(Graphics2D g2D, int x, int y, int width, int height, int thickness)
    {
        //calculate left, right, top, bottom of shape
        int left = x-thickness+1;
        int right = x+width+thickness-1;
        int top = y-thickness+1;
        int bottom = y+height+thickness-1;

        //draw shapes
        drawShape(g2D, left, top);
        drawShape(g2D, left, bottom);
        drawShape(g2D, right, top);
        drawShape(g2D, right, bottom);
    }

    private static void fillShapes(Graphics2D g2D, int x, int y, int width, int height, int thickness)
    {
        //calculate left, right, top, bottom of shape
        int left = x-thickness+1;
        int right = x+width+thickness-1;
        int top = y-thickness+1;
        int bottom = y+height+thickness-1;

        //draw shapes
        fillShape(g2D, left, top);
        fillShape(g2D, left, bottom);
        fillShape(g2D, right, top);
        fillShape(g2D, right, bottom);
    }


    /**
     * Each strip lies two pixels from the centre. For a centre at (10,10), the top strip fills row
     * 8 from x 9 to 11 and the left strip fills column 8 from y 9 to 11. This makes a 5x5 ring
     * with empty corners, which fillShape's 3x3 square then fills inside.
     */
    private static void drawShape(Graphics2D g2D, int x, int y)
    {
        //create shape
        //   W

        //W      W
        //   W
        //3 width, 3 heigh, 1 pixel thick

        //top strip
        g2D.fillRect(x-1, y-2, 3, 1);

        //bottom strip
        g2D.fillRect(x-1, y+2, 3, 1);

        //left strip
        g2D.fillRect(x-2, y-1, 1, 3);

        //right strip
        g2D.fillRect(x+2, y-1, 1, 3);

    }


    private static void fillShape(Graphics2D g2D, int x, int y)
    {
        //create fill shape
        //W W W

        //W W W
        //W W W
        //3 width, 3 heigh
        g2D.fillRect(x-1, y-1, 3, 3);
    }


    /**
     * Selection runs first, then the editor. `|=` with `&&` still calls the editor when selection
     * already asked for a repaint, and skips it only when there is no editor. The panel is
     * repainted once if either one reports a change.
     */
    public void mousePressed(MouseEvent e)
    {
        boolean repaint = false;
        FlyingViewPanel flyingViewPanel = (FlyingViewPanel)getOwner();

        if(isSelectZone)
        {
            repaint = flyingViewPanel.doMouseSelect(flyingViewControl, e, false);
        }

        if(passMouseEventsToControl)
        {
            Editor editor = designerControl.getEditor();
            repaint |= editor != null && editor.mousePressed(designerBoxId, e, flyingViewPanel.getFlyingView());
        }

        if(repaint) flyingViewPanel.repaint();
    }


    /**
     * Release follows the same order and repaint rule as mousePressed.
     */
    public void mouseReleased(MouseEvent e)
    {
        boolean repaint = false;
        FlyingViewPanel flyingViewPanel = (FlyingViewPanel)getOwner();

        if(isSelectZone)
        {
            repaint = flyingViewPanel.doMouseSelect(flyingViewControl, e, false);
        }

        if(passMouseEventsToControl)
        {
            Editor editor = designerControl.getEditor();
            repaint |= editor != null && editor.mouseReleased(designerBoxId, e, flyingViewPanel.getFlyingView());
        }

        if(repaint) flyingViewPanel.repaint();
    }


    /**
     * Entering a box that is not a hover zone sets the hover control to null instead of leaving it
     * unchanged.
     */
    public void mouseEntered(MouseEvent e)
    {
        HoverModel hoverModel = ((FlyingViewPanel)getOwner()).getHoverModel();
        hoverModel.setHoverControl(isHoverZone ? flyingViewControl : null, true);
    }

    /**
     * Drag entry sets hover the same way as mouse entry, so the control under the cursor is
     * highlighted during a drag.
     */
    public void dragOverEntered(DropTargetDragEvent dtde)
    {
        HoverModel hoverModel = ((FlyingViewPanel)getOwner()).getHoverModel();
        hoverModel.setHoverControl(isHoverZone ? flyingViewControl : null, true);
    }

    /**
     * The hovering flag is ignored; visibility is worked out again from
     * flyingViewControl.isHoverControl.
     */
    public void hoverStateChanged(boolean hovering)
    {
        setRelatedControlsHandleVisibility();
    }

    public void hover2StateChanged(boolean hovering)
    {
    }



    /**
     * The editing flag is ignored here too; only hover state decides whether the handle shows.
     */
    public void editStateChanged(boolean editing)
    {
        setRelatedControlsHandleVisibility();
    }

    /**
     * Does nothing until layoutComplete has created the handle.
     */
    private void setRelatedControlsHandleVisibility()
    {
        if(relatedControlsHandle != null)
        {
            boolean visible = flyingViewControl.isHoverControl();
            relatedControlsHandle.setVisible(visible);
        }
    }

    public String getDesignerBoxId()
    {
        return designerBoxId;
    }

    public boolean isHighlightWhenSelected()
    {
        return highlightWhenSelected;
    }


}
