/*
 * Aligns each element that supports it to a fixed left x. The element's earlier origin is saved in
 * a paired SetOriginAction so undo can restore it.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

public class AlignLeftAction extends AbstractUndoableRootAction {
    private int _leftEdgeX = 0;

    public AlignLeftAction(PageModel model, int leftEdgeXCoord) {
        super(model);
        _leftEdgeX = leftEdgeXCoord;
    }
    /**
     * act on action/victims
     */
    public void actOn(DrawingElement de) {
        if(de.supportsAlignment()){
            // Must precede alignLeft, or the captured origin would already be the aligned one.
            super.actOn(de);
            de.alignLeft(_leftEdgeX);
        }
    }

    protected void makeOrUpdateUndoAction(DrawingElement de) {
        
        // A single SetOriginAction per align action collects every victim's old origin and points
        // back here for redo.
        if(_undoAction == null){
            _undoAction = new SetOriginAction(_model);
            _undoAction.setRedoAction(this);
        }
        ((SetOriginAction)_undoAction).addToVictimOriginMap(de,de.getOrigin());
        _undoAction.addVictim(de);

    }
    
    
	public String toString() {
		return "Align element(s) left";
	}
}
