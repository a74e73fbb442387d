/*
 * Undoable action that moves page elements to the front of the model's order.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.SelectionModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

public class OrderBringToFrontAction
        extends AbstractUndoableRootAction {

    public OrderBringToFrontAction(PageModel model, SelectionModel selectionModel) {
        super(model, selectionModel);
    }

    public void actOn(DrawingElement de) {
        super.actOn(de);
        _model.bringToFront(de);
    }

    /**
     * Saves each element's index as read at this point with the undo action. On undo, the element
     * is moved straight back to that index rather than stepped back.
     */
    protected void makeOrUpdateUndoAction(DrawingElement de) {
        if (_undoAction == null) {
            _undoAction = new OrderSetIndexAction(_model, _selectionModel);
            _undoAction.setRedoAction(this);
        }
        _undoAction.addVictim(de);
        ((OrderSetIndexAction) _undoAction).addToVictimIndexMap(de, _model.getIndexOf(de));
    }

    public String toString() {
        return "Bring element(s) to front";
    }
}
