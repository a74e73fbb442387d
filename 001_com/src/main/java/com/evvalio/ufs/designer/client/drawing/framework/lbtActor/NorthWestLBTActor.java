/*
 * Resizes an element from its top-left corner. Both deltas are subtracted, so moving left or up
 * enlarges the element. For groups the action gets the bounding box's bottom-right point (x +
 * width, y + height); other elements get the fixed index 3.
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

public class NorthWestLBTActor extends LBTActor {

    private static final Cursor CURSOR = new Cursor(Cursor.NW_RESIZE_CURSOR);

    public NorthWestLBTActor(DrawingElement target) {
        super(target);
    }

    protected double getXScaleFactor(int width, int dx) {
        // E.g. width 40 with dx -10 gives 50/40 = 1.25; dx 40 gives 0.0.
        return ((double) (width - dx)) / width;
    }

    protected double getYScaleFactor(int height, int dy) {
        return ((double) (height - dy)) / height;
    }

    public AbstractUndoablePrimitiveAction getAction(int dx, int dy) {
        Rectangle bbx = _target.getBoundingBox();
        double xScale = getXScaleFactor(bbx.width, dx);
        double yScale = getYScaleFactor(bbx.height, dy);
        // Returns null if either factor is exactly 0.0; a negative factor from dragging past the
        // far edge is passed on.
        if (xScale != 0.0 && yScale != 0.0) {
            if (_target instanceof DrawingElementGroup) {
                return new TransformAction(bbx.x + bbx.width, bbx.y + bbx.height, xScale, yScale);
            } else {
                return new TransformAction(3, xScale, yScale);
            }
        }
        // Cannot scale to 0 size.
        return null;
    }

    /**
     * Uses the same factors and anchor as getAction, without the zero check, so it never returns
     * null.
     */
    public PrimitiveTypeAction getDragAction(int dx, int dy) {
        Rectangle bbx = _target.getBoundingBox();
        double xScale = getXScaleFactor(bbx.width, dx);
        double yScale = getYScaleFactor(bbx.height, dy);
        if (_target instanceof DrawingElementGroup) {
            return new DragTransformAction(bbx.x + bbx.width, bbx.y + bbx.height, xScale, yScale);
        } else {
            return new DragTransformAction(3, xScale, yScale);
        }
    }

    public Cursor getCursor() {
        return CURSOR;
    }

}
