/*
 * Resizes an element when its right edge is dragged. The horizontal delta becomes an x scale
 * factor, and the y factor stays at 1.0. For groups the action gets the bounding box's (x, y)
 * point; other elements get a TransformAction built with the fixed index 0.
 */
package com.evvalio.ufs.designer.client.drawing.framework.lbtActor;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.designer.client.drawing.action.DragTransformAction;
import com.evvalio.ufs.designer.client.drawing.action.PrimitiveTypeAction;
import com.evvalio.ufs.designer.client.drawing.action.TransformAction;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElementGroup;

import java.awt.Cursor;
import java.awt.Rectangle;

public class EastLBTActor extends LBTActor {

    private static final Cursor CURSOR = new Cursor(Cursor.E_RESIZE_CURSOR);

    public EastLBTActor(DrawingElement target) {
        super(target);
    }

    /**
     * New width over old width; e.g. width 100 with dx 20 gives 1.2, and dx -100 gives 0.0.
     */
    protected double getXScaleFactor(int width, int dx) {
        return ((double) (width + dx)) / width;
    }

    public AbstractUndoablePrimitiveAction getAction(int dx, int dy) {
        Rectangle bbx = _target.getBoundingBox();
        // Only an exact 0.0 is rejected; dragging past the left edge gives a negative factor,
        // which is passed on.
        double xScale = getXScaleFactor(bbx.width, dx);
        if (xScale == 0.0) {
            // Cannot scale to 0x size.
            return null;
        }
        if (_target instanceof DrawingElementGroup) {
            return new TransformAction(bbx.x, bbx.y, xScale, 1.0);
        } else {
            return new TransformAction(0, xScale, 1.0);
        }
    }

    /**
     * dy is ignored and there is no zero check, so this always returns an action.
     */
    public PrimitiveTypeAction getDragAction(int dx, int dy) {
        Rectangle bbx = _target.getBoundingBox();
        double xScale = getXScaleFactor(bbx.width, dx);
        if (_target instanceof DrawingElementGroup) {
            return new DragTransformAction(bbx.x, bbx.y, xScale, 1.0);
        } else {
            return new DragTransformAction(0, xScale, 1.0);
        }
    }

    public Cursor getCursor() {
        return CURSOR;
    }

}
