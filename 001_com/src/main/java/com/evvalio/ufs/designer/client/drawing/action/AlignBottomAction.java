/*
 * Moves each element that supports alignment so its bottom edge lies at a fixed y. Each element's
 * prior origin is recorded so the move can be undone.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

public class AlignBottomAction extends AbstractUndoableRootAction {
    private int _bottomEdgeY = 0;

    public AlignBottomAction(PageModel model, int bottomEdgeY) {
        super(model);

        _bottomEdgeY = bottomEdgeY;
    }
    /**
     * act on action/victims
     */
    public void actOn(DrawingElement de) {
        if(de.supportsAlignment()){
            // super.actOn runs first, so the undo SetOriginAction stores the origin before
            // alignBottom moves the element.
            super.actOn(de);
            de.alignBottom(_bottomEdgeY);
        }
    }

    protected void makeOrUpdateUndoAction(DrawingElement de) {
        
        // One SetOriginAction serves the whole action and is linked back as its redo. Each
        // victim's old origin goes into its map.
        if(_undoAction == null){
            _undoAction = new SetOriginAction(_model);
            _undoAction.setRedoAction(this);
        }
        ((SetOriginAction)_undoAction).addToVictimOriginMap(de,de.getOrigin());
        _undoAction.addVictim(de);

    }
    
    
	public String toString() {
		return "Align element(s) bottom";
	}
}
