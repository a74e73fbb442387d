/*
 * Undoable move of primitives by a fixed offset, built on the memento base class. The two-argument
 * constructor makes the forward move. The no-argument constructor makes the reverse action, which
 * restores stored locations instead of moving.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

public class MoveAction extends ReapplyMementoAction {
    private int _dx = 0;
    private int _dy = 0;
    private boolean actionComplete;

    public MoveAction(int dx, int dy) {
        super(ReapplyMementoAction.MODE_FORWARD_ACTION);
        _dx = dx;
        _dy = dy;
    }

    public MoveAction() {
        super(ReapplyMementoAction.MODE_REVERSE_ACTION);
    }

    public void actOn(Primitive p) {
        super.actOn(p);
        // Keeps whatever move returns, so the completion flag reflects only the last primitive
        // acted on.
        actionComplete=p.move(_dx, _dy);
    }

    protected ActionMemento getMemento(Primitive p) {
        return p.getLocationMemento();
    }

    public String toString() {

        if (itemName == null) {
            return "Move selection";
        } else {
            return "Move " + itemName;
        }
    }

    public boolean actionComplete() {
       return actionComplete;
    }}
