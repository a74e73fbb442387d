/*
 * Undoable action that moves page elements one step forwards in the model's order. Its undo is a
 * send-backwards action over the same elements, and that action's undo is in turn a bring-forwards
 * action.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.SelectionModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

public class OrderBringForwardsAction
        extends AbstractUndoableRootAction {

    public OrderBringForwardsAction(PageModel model, SelectionModel selectionModel) {
        super(model, selectionModel);
    }

    public void actOn(DrawingElement de) {
        super.actOn(de);
        _model.bringForwards(de);
    }

    protected void makeOrUpdateUndoAction(DrawingElement de) {
        if (_undoAction == null) {
            _undoAction = new OrderSendBackwardsAction(_model, _selectionModel);
            _undoAction.setRedoAction(this);
        }
        _undoAction.addVictim(de);
    }

    /**
     * Victims are visited from last added to first, so for victims [A, B], B is brought forwards
     * before A.
     */
    public void actOnVictims() {
        // act on the victims in reverse order
        DrawingElement[] elements = (DrawingElement[]) _victims.toArray(new DrawingElement[0]);
        for (int i = (elements.length - 1); i >= 0; i--) {
            DrawingElement victim = elements[i];
            victim.doAction(this);
        }
    }

    public String toString() {
        return "Bring element(s) forwards";
    }
}
