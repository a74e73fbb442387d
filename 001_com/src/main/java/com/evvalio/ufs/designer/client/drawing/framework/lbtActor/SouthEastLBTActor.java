/*
 * Resizes an element from its bottom-right corner. Both deltas are added, so dragging right or
 * down enlarges the element. For groups the action gets the bounding box's top-left point (x, y);
 * other elements get the fixed index 0, the same value the east and south actors use.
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

public class SouthEastLBTActor extends LBTActor {

    private static final Cursor CURSOR = new Cursor(Cursor.SE_RESIZE_CURSOR);

    public SouthEastLBTActor(DrawingElement target) {
        super(target);
    }

    protected double getXScaleFactor(int width, int dx) {
        // E.g. width 100 with dx 50 gives 1.5.
        return ((double) (width + dx)) / width;
    }

    protected double getYScaleFactor(int height, int dy) {
        // E.g. height 60 with dy 30 gives 1.5; dy -60 gives 0.0, which getAction turns into null.
        return ((double) (height + dy)) / height;
    }

    public AbstractUndoablePrimitiveAction getAction(int dx, int dy) {
        Rectangle bbx = _target.getBoundingBox();
        double xScale = getXScaleFactor(bbx.width, dx);
        double yScale = getYScaleFactor(bbx.height, dy);
        // Both factors must be non-zero before any action is built; negative factors are allowed.
        if (xScale != 0.0 && yScale != 0.0) {
            if (_target instanceof DrawingElementGroup) {
                return new TransformAction(bbx.x, bbx.y, xScale, yScale);
            } else {
                return new TransformAction(0, xScale, yScale);
            }
        }
        // Cannot scale to 0 size.
        return null;
    }

    /**
     * Never returns null, even when a factor is 0.0.
     */
    public PrimitiveTypeAction getDragAction(int dx, int dy) {
        Rectangle bbx = _target.getBoundingBox();
        double xScale = getXScaleFactor(bbx.width, dx);
        double yScale = getYScaleFactor(bbx.height, dy);
        if (_target instanceof DrawingElementGroup) {
            return new DragTransformAction(bbx.x, bbx.y, xScale, yScale);
        } else {
            return new DragTransformAction(0, xScale, yScale);
        }
    }

    public Cursor getCursor() {
        return CURSOR;
    }

}
