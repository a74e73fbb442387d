/*
 * Aligns each element that supports it to a fixed right x. A paired SetOriginAction keeps the old
 * origins so the move can be undone.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

public class AlignRightAction extends AbstractUndoableRootAction {
    private int _rightEdgeX = 0;

    public AlignRightAction(PageModel model, int rightEdgeXCoord) {
        super(model);
        _rightEdgeX = rightEdgeXCoord;
    }
    /**
     * act on action/victims
     */
    public void actOn(DrawingElement de) {
        if(de.supportsAlignment()){
            // The undo entry is filled before alignRight changes the element, so it holds the
            // earlier origin.
            super.actOn(de);
            de.alignRight(_rightEdgeX);
        }
    }

    protected void makeOrUpdateUndoAction(DrawingElement de) {
        
        // Created on the first element, linked back as redo, and then extended with each later
        // element's origin.
        if(_undoAction == null){
            _undoAction = new SetOriginAction(_model);
            _undoAction.setRedoAction(this);
        }
        ((SetOriginAction)_undoAction).addToVictimOriginMap(de,de.getOrigin());
        _undoAction.addVictim(de);

    }
    
    
	public String toString() {
		return "Align element(s) right";
	}
}
