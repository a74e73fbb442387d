/*
 * Removes top-level elements from a page and labels the change as cut or delete. Each supported
 * element is recorded, then deleted. A paired AddAction stores the element's model index so undo
 * can put it back in place.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.SelectionModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

import java.util.ArrayList;
import java.util.Collection;

public class DeleteAction extends AbstractUndoableRootAction {
    private boolean cut = false;

    public DeleteAction(PageModel model, SelectionModel selectionModel, boolean cut) {
        super(model, selectionModel);
        this.cut = cut;
    }
    
    public DeleteAction(PageModel model, SelectionModel selectionModel) {
        this (model, selectionModel, false);
    }
    
    /**
     * act on action/victims
     */
    public void actOn(DrawingElement de) {
        if(de.supportsDelete()){
            super.actOn(de);
            de.delete();
        }
        // Unsupported elements are still removed from the selection.
        _selectionModel.removeElement(de);

    }

    protected void makeOrUpdateUndoAction(DrawingElement de) {
        if(_undoAction == null){
            _undoAction = new AddAction(_model, _selectionModel);
            _undoAction.setRedoAction(this);
        }
        // This runs before de.delete(), so getIndexOf still finds the element's current position.
        _undoAction.addVictim(de);

        ((AddAction)_undoAction).addToVictimIndexMap(_model.getIndexOf(de), de);

    }
    
    
    public Collection getSelectionElements() {
        // Deleted elements leave nothing to select afterwards.
        return new ArrayList();
    }    
    
	public String toString() {
		if(cut) {
			return "Cut element(s)";
		} else {
			return "Delete element(s)";
		}
	}
}
