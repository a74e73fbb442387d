/*
 * Resizes an element when its left edge is dragged. dx is subtracted, so moving left widens the
 * element, and the y factor stays at 1.0. For groups the action gets the bounding box's top-right
 * point (x + width, y); other elements get the fixed index 3.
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

public class WestLBTActor extends LBTActor {

    private static final Cursor CURSOR = new Cursor(Cursor.W_RESIZE_CURSOR);

    public WestLBTActor(DrawingElement target) {
        super(target);
    }

    protected double getXScaleFactor(int width, int dx) {
        // E.g. width 80 with dx 20 (moved right) gives 0.75; dx 80 gives 0.0, which getAction
        // turns into null.
        return ((double) (width - dx)) / width;
    }

    public AbstractUndoablePrimitiveAction getAction(int dx, int dy) {
        Rectangle bbx = _target.getBoundingBox();
        // dy is ignored. Only an exact 0.0 is rejected, so dragging past the right edge gives a
        // negative factor, which is passed on.
        double xScale = getXScaleFactor(bbx.width, dx);
        if (xScale == 0.0) {
            // Cannot scale to 0x size.
            return null;
        }
        if (_target instanceof DrawingElementGroup) {
            return new TransformAction(bbx.x + bbx.width, bbx.y, xScale, 1.0);
        } else {
            return new TransformAction(3, xScale, 1.0);
        }
    }

    /**
     * There is no zero check, so an action is always returned, even for a 0.0 factor.
     */
    public PrimitiveTypeAction getDragAction(int dx, int dy) {
        Rectangle bbx = _target.getBoundingBox();
        double xScale = getXScaleFactor(bbx.width, dx);
        if (_target instanceof DrawingElementGroup) {
            return new DragTransformAction(bbx.x + bbx.width, bbx.y, xScale, 1.0);
        } else {
            return new DragTransformAction(3, xScale, 1.0);
        }
    }

    public Cursor getCursor() {
        return CURSOR;
    }

}
