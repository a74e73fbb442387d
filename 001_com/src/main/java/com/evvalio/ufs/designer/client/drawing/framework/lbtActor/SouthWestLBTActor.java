/*
 * Resizes an element from its bottom-left corner. dx is subtracted and dy added, so dragging left
 * or down enlarges the element. For groups the action gets the bounding box's top-right point (x +
 * width, y); other elements get the fixed index 1, the only actor here to use that value.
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

public class SouthWestLBTActor extends LBTActor {

    private static final Cursor CURSOR = new Cursor(Cursor.SW_RESIZE_CURSOR);

    public SouthWestLBTActor(DrawingElement target) {
        super(target);
    }

    protected double getXScaleFactor(int width, int dx) {
        // E.g. width 100 with dx 25 (moved right) gives 0.75, and dx -25 gives 1.25.
        return ((double) (width - dx)) / width;
    }

    protected double getYScaleFactor(int height, int dy) {
        // E.g. height 40 with dy 10 gives 1.25; dy -40 gives 0.0.
        return ((double) (height + dy)) / height;
    }

    public AbstractUndoablePrimitiveAction getAction(int dx, int dy) {
        Rectangle bbx = _target.getBoundingBox();
        double xScale = getXScaleFactor(bbx.width, dx);
        double yScale = getYScaleFactor(bbx.height, dy);
        // Returns null if either factor is exactly 0.0; a negative factor is passed on.
        if (xScale != 0.0 && yScale != 0.0) {
            if (_target instanceof DrawingElementGroup) {
                return new TransformAction(bbx.x + bbx.width, bbx.y, xScale, yScale);
            } else {
                return new TransformAction(1, xScale, yScale);
            }
        }
        // Cannot scale to 0 size.
        return null;
    }

    /**
     * Uses the same factors and anchor as getAction but has no zero check, so it never returns
     * null.
     */
    public PrimitiveTypeAction getDragAction(int dx, int dy) {
        Rectangle bbx = _target.getBoundingBox();
        double xScale = getXScaleFactor(bbx.width, dx);
        double yScale = getYScaleFactor(bbx.height, dy);
        if (_target instanceof DrawingElementGroup) {
            return new DragTransformAction(bbx.x + bbx.width, bbx.y, xScale, yScale);
        } else {
            return new DragTransformAction(1, xScale, yScale);
        }
    }

    public Cursor getCursor() {
        return CURSOR;
    }

}
