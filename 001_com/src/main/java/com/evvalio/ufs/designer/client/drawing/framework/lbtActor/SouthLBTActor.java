/*
 * Resizes an element when its bottom edge is dragged. dy alone sets a y factor, and x stays at
 * 1.0. For groups the action gets the bounding box's top-left point (x, y); other elements get the
 * fixed index 0.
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

public class SouthLBTActor extends LBTActor {

    private static final Cursor CURSOR = new Cursor(Cursor.S_RESIZE_CURSOR);

    public SouthLBTActor(DrawingElement target) {
        super(target);
    }

    protected double getYScaleFactor(int height, int dy) {
        // E.g. height 50 with dy 25 gives 1.5; dy -50 gives 0.0.
        return ((double) (height + dy)) / height;
    }

    public AbstractUndoablePrimitiveAction getAction(int dx, int dy) {
        Rectangle bbx = _target.getBoundingBox();
        double yScale = getYScaleFactor(bbx.height, dy);
        // Only an exact 0.0 gives null; dragging above the top edge gives a negative factor, which
        // is passed on.
        if (yScale == 0.0) {
            return null;
        }
        if (_target instanceof DrawingElementGroup) {
            return new TransformAction(bbx.x, bbx.y, 1.0, yScale);
        } else {
            return new TransformAction(0, 1.0, yScale);
        }
    }

    /**
     * dx is ignored and there is no zero check, so an action is always returned.
     */
    public PrimitiveTypeAction getDragAction(int dx, int dy) {
        Rectangle bbx = _target.getBoundingBox();
        double yScale = getYScaleFactor(bbx.height, dy);
        if (_target instanceof DrawingElementGroup) {
            return new DragTransformAction(bbx.x, bbx.y, 1.0, yScale);
        } else {
            return new DragTransformAction(0, 1.0, yScale);
        }
    }

    public Cursor getCursor() {
        return CURSOR;
    }

}
