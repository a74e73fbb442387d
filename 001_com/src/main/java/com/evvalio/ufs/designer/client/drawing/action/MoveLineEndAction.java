/*
 * Undoable move of one end of a line primitive by an offset. The no-argument constructor yields
 * the reverse action, which restores saved locations.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.drawingElement.LinePrimitiveI;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

public class MoveLineEndAction extends ReapplyMementoAction {
    protected int _end;
    protected int _dx;
    protected int _dy;

    public MoveLineEndAction(int end, int dx, int dy) {
        super(ReapplyMementoAction.MODE_FORWARD_ACTION);
        _end = end;
        _dx = dx;
        _dy = dy;
    }

    public MoveLineEndAction() {
        super(ReapplyMementoAction.MODE_REVERSE_ACTION);
    }

    public void actOn(Primitive p) {
        // super.actOn runs only after all three checks pass. A non-line, a line that cannot
        // resize, or a zero offset is neither changed nor recorded for undo.
        if (p instanceof LinePrimitiveI && p.supportsResize() && (_dx != 0 || _dy != 0)) {
            super.actOn(p);
            LinePrimitiveI lineP = (LinePrimitiveI) p;
            lineP.moveLineEnd(_end, _dx, _dy);
        }
    }

    protected ActionMemento getMemento(Primitive p) {
        return p.getLocationMemento();
    }

    public String toString() {
        return "Move line end";
    }

    public boolean actionComplete() {
        return true;
    }

}
