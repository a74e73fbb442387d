/*
 * Moves one end of a line element by the raw mouse delta instead of scaling it. Both actions get
 * the chosen end and the unchanged dx and dy, and the target's bounding box is never read.
 */
package com.evvalio.ufs.designer.client.drawing.framework.lbtActor;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.designer.client.drawing.action.DragMoveLineEndAction;
import com.evvalio.ufs.designer.client.drawing.action.MoveLineEndAction;
import com.evvalio.ufs.designer.client.drawing.action.PrimitiveTypeAction;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

import java.awt.Cursor;

public class LineEndLBTActor extends LBTActor {

    private static final Cursor CURSOR = new Cursor(Cursor.SE_RESIZE_CURSOR);
    /**
     * Identifies which end moves; it is stored as given and passed unchanged to both actions.
     */
    protected int _end;

    public LineEndLBTActor(DrawingElement target, int end) {
        super(target);
        _end = end;
    }

    public AbstractUndoablePrimitiveAction getAction(int dx, int dy) {
        return new MoveLineEndAction(_end, dx, dy);
    }

    public PrimitiveTypeAction getDragAction(int dx, int dy) {
        return new DragMoveLineEndAction(_end, dx, dy);
    }

    public Cursor getCursor() {
        return CURSOR;
    }

}
