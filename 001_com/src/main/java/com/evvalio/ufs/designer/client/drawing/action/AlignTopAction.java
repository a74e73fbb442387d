/*
 * Moves each alignable element so its top edge lies at a fixed y. The prior origins are kept in a
 * paired SetOriginAction for undo.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

public class AlignTopAction extends AbstractUndoableRootAction {
    private int _topEdgeY = 0;

    public AlignTopAction(PageModel model, int topEdgeY) {
        super(model);

        _topEdgeY = topEdgeY;
    }
    /**
     * act on action/victims
     */
    public void actOn(DrawingElement de) {
        if(de.supportsAlignment()){
            // The origin is captured by super.actOn before alignTop moves the element.
            super.actOn(de);
            de.alignTop(_topEdgeY);
        }
    }

    protected void makeOrUpdateUndoAction(DrawingElement de) {
        
        // One shared SetOriginAction per align action, linked back here for redo. Each element
        // adds its old origin.
        if(_undoAction == null){
            _undoAction = new SetOriginAction(_model);
            _undoAction.setRedoAction(this);
        }
        ((SetOriginAction)_undoAction).addToVictimOriginMap(de,de.getOrigin());
        _undoAction.addVictim(de);

    }

	public String toString() {
		return "Align element(s) top";
	}
}
