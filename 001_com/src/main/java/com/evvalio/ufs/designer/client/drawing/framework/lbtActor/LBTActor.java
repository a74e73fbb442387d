/*
 * Base for resize handles bound to one target element. Each subclass turns a mouse delta into an
 * action: getAction returns an AbstractUndoablePrimitiveAction, getDragAction a
 * PrimitiveTypeAction, and getCursor the pointer shown for the handle.
 */
package com.evvalio.ufs.designer.client.drawing.framework.lbtActor;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.designer.client.drawing.action.PrimitiveTypeAction;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

import java.awt.Cursor;

public abstract class LBTActor {

    /**
     * Subclasses read this element's bounding box afresh on each call, so factors are relative to
     * its current size.
     */
    protected DrawingElement _target;

    public LBTActor(DrawingElement target) {
        _target = target;
    }

    public DrawingElement getTarget() {
        return _target;
    }

    /**
     * Subclasses in this package return null when a computed scale factor is exactly 0.0.
     */
    public abstract AbstractUndoablePrimitiveAction getAction(int dx, int dy);

    /**
     * Subclasses in this package never return null here.
     */
    public abstract PrimitiveTypeAction getDragAction(int dx, int dy);

    public abstract Cursor getCursor();

}
