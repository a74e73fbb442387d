/*
 * Moves one end of a line primitive by an offset during a drag, keeps no undo record, and always
 * reports itself complete.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.drawingElement.LinePrimitiveI;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

public class DragMoveLineEndAction implements PrimitiveTypeAction {
    private int _end;
    private int _dx;
    private int _dy;

    public DragMoveLineEndAction(int end, int dx, int dy) {
        _end = end;
        _dx = dx;
        _dy = dy;
    }

    public void actOn(Primitive p) {
        // Primitives that are not lines are skipped, and so is an offset that is zero on both
        // axes, so a drag with no movement makes no call.
        if (p instanceof LinePrimitiveI && (_dx != 0 || _dy != 0)) {
            LinePrimitiveI lineP = (LinePrimitiveI) p;
            lineP.dragMoveLineEnd(_end, _dx, _dy);
        }
    }

    public String toString() {
        return "Action: DragMoveLineEndAction: end to move (" + _end + ") dx = " + _dx + " dy = " + _dy;
    }

    public boolean actionComplete() {
        return true;
    }

}
