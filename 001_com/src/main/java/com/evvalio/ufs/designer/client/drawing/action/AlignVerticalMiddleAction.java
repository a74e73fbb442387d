/*
 * Moves each alignable element onto a fixed vertical middle line. Each element's origin from
 * before the move is stored in a paired SetOriginAction so undo can put it back.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

public class AlignVerticalMiddleAction extends AbstractUndoableRootAction {
    private int _verticalMiddleLine = 0;

    public AlignVerticalMiddleAction(PageModel model, int verticalMiddleLine) {
        super(model);

        _verticalMiddleLine = verticalMiddleLine;
    }
    /**
     * act on action/victims
     */
    public void actOn(DrawingElement de) {
        if(de.supportsAlignment()){
            // Recording must come before alignVerticalMiddle so that undo restores the original
            // spot, not the aligned one.
            super.actOn(de);
            de.alignVerticalMiddle(_verticalMiddleLine);
        }
    }

    protected void makeOrUpdateUndoAction(DrawingElement de) {
        
        // The SetOriginAction is made on the first element and reused for the rest. Each victim's
        // old origin is added to its map.
        if(_undoAction == null){
            _undoAction = new SetOriginAction(_model);
            _undoAction.setRedoAction(this);
        }
        ((SetOriginAction)_undoAction).addToVictimOriginMap(de,de.getOrigin());
        _undoAction.addVictim(de);

    }
    
    
	public String toString() {
		return "Align element(s) vertical middle";
	}
}
