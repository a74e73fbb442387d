/*
 * Passes a fixed drag offset, set at construction, to each primitive's dragMove. The action
 * reports completion after every call.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

public class DragMoveAction implements PrimitiveTypeAction {
    private int _dx = 0;
    private int _dy = 0;

public DragMoveAction(int dx, int dy) {
    super();

    _dx = dx;
    _dy = dy;
}

    public void actOn(Primitive p) {
        p.dragMove(_dx,_dy);
    }
    public boolean actionComplete() {
        return true;
    }
}
