/*
 * Resizes an element when its top edge is dragged. Only dy matters: it gives a y factor, and x
 * stays at 1.0. For groups the action gets the bounding box's point (x, y + height); other
 * elements get the fixed index 3.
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

public class NorthLBTActor extends LBTActor {

    private static final Cursor CURSOR = new Cursor(Cursor.N_RESIZE_CURSOR);

    public NorthLBTActor(DrawingElement target) {
        super(target);
    }

    protected double getYScaleFactor(int height, int dy) {
        // E.g. height 80 with dy 20 (the top edge moved down) gives 60/80 = 0.75; dy 80 gives 0.0,
        // which getAction turns into null.
        return ((double) (height - dy)) / height;
    }

    public AbstractUndoablePrimitiveAction getAction(int dx, int dy) {
        Rectangle bbx = _target.getBoundingBox();
        // dx is ignored. Only an exact 0.0 is rejected, so a negative factor from dragging below
        // the bottom edge is passed on.
        double yScale = getYScaleFactor(bbx.height, dy);
        if (yScale == 0.0) {
            return null;
        }
        if (_target instanceof DrawingElementGroup) {
            return new TransformAction(bbx.x, bbx.y + bbx.height, 1.0, yScale);
        } else {
            return new TransformAction(3, 1.0, yScale);
        }
    }

    /**
     * There is no zero check, so an action is returned even for a 0.0 factor.
     */
    public PrimitiveTypeAction getDragAction(int dx, int dy) {
        Rectangle bbx = _target.getBoundingBox();
        double yScale = getYScaleFactor(bbx.height, dy);
        if (_target instanceof DrawingElementGroup) {
            return new DragTransformAction(bbx.x, bbx.y + bbx.height, 1.0, yScale);
        } else {
            return new DragTransformAction(3, 1.0, yScale);
        }
    }

    public Cursor getCursor() {
        return CURSOR;
    }

}
