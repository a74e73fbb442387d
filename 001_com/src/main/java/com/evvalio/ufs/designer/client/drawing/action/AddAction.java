/*
 * Adds top-level elements to a page and also serves as the undo of DeleteAction. Going forward,
 * each supported element gets a new id, is appended to the model, and becomes the only selection.
 * A paired DeleteAction collects the element for undo. As an undo, actOnVictims re-inserts
 * elements at the indexes stored in _victimIndexMap.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.SelectionModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

import java.util.Iterator;
import java.util.TreeMap;

public class AddAction extends AbstractUndoableRootAction {
    /**
     * Maps model index to element. The TreeMap keeps the keys sorted for reinsertion.
     */
    protected TreeMap _victimIndexMap = new TreeMap();
    private boolean paste = false;

    public AddAction(PageModel model, SelectionModel selectionModel, boolean paste) {
        super(model, selectionModel);
        this.paste = paste;
    }

    public AddAction(PageModel model, SelectionModel selectionModel) {
        this (model, selectionModel, false);
    }
    
    
    /**
     * act on action/victims
     */
    public void actOn(DrawingElement de) {
        // Unsupported elements are skipped entirely, including any change to the selection.
        if(de.supportsAdd()){
            super.actOn(de);
            de.updateWithNewIdForAdd(_model);
            _model.addElement(de);
            // After appending, the element sits at the last index; for example, a count of 5 gives
            // index 4.
            addToVictimIndexMap(_model.elementCount()-1 , de);
            _selectionModel.removeAllElements();
            _selectionModel.addElement(de);
            
        }
    }

    protected void makeOrUpdateUndoAction(DrawingElement de) {
        if(_undoAction == null){
            // The DeleteAction is created once and linked back to this action as its redo.
            _undoAction = new DeleteAction(_model, _selectionModel);
            _undoAction.setRedoAction(this);
        }
        _undoAction.addVictim(de);
    }

    public void addToVictimIndexMap(int indexOf, DrawingElement de) {
        _victimIndexMap.put(new Integer(indexOf),de);
    }

    /**
     * Re-inserts the victims at their original indexes, in ascending index order.
     */
    public void actOnVictims() {
        // Victims are re-inserted through addAsUndoOfDelete in ascending key order, each at its
        // recorded index, without touching the selection.
        for(Iterator iter = _victimIndexMap.keySet().iterator();iter.hasNext();){
            Integer idxInt = (Integer)iter.next();
            DrawingElement victim = (DrawingElement)_victimIndexMap.get(idxInt);
            int index = idxInt.intValue();
            
            _model.addAsUndoOfDelete(victim, index);

        }
    }
    
    
	public String toString() {
		if(paste) {
			return "Paste element(s)";
		} else {
			return "Add element(s)";
		}
	}
}
