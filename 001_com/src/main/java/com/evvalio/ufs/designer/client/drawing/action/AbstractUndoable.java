/*
 * Shared state and plumbing for undoable actions. It keeps a list of distinct victims the action
 * touched, a paired undo action and redo action, and a flag marking that the next undoable is
 * chained with this one. Subclasses fill the victims and build the opposite action. pushUndo and
 * pushRedo hand that opposite action to an undo manager.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.designer.client.drawing.framework.UndoManager;

import java.util.ArrayList;
import java.util.Collection;

public abstract class AbstractUndoable implements Undoable{
    /**
     * Victims are kept in first-added order. addVictim rejects duplicates by equals, so each
     * victim is acted on once.
     */
    protected ArrayList _victims = new ArrayList();
    protected Undoable _undoAction = null;
    protected Undoable _redoAction = null;
    /**
     * When true, the next undoable is grouped with this one; ActionStack.toString marks such
     * entries.
     */
    protected boolean _chainNextUndoable = false;
    protected String itemName = null;

    public AbstractUndoable() {
        super();
    }

    public void addVictim(Object victim) {
        //only allow "uniques" to be stored
        if(!_victims.contains(victim)){
            _victims.add(victim);
        }
    }

    public Undoable getUndoAction() {
        return _undoAction;
    }
    /**
     * set the action part of undo or redo
     */
    public void setUndoAction( Undoable undoable ) {
        _undoAction = undoable;
    }
    /**
     * set the action part of undo or redo
     */
    public void setRedoAction( Undoable undoable ) {
        _redoAction = undoable;
    }

    public Undoable getRedoAction() {
        return _redoAction;
    }

	public Collection getSelectionElements() {
		return null;
	}

    public boolean supportsConsolidationWith( Undoable action ) {
        return false;
    }
    public Undoable getConsolidatedAction( Undoable actionToConsolidateWith ) {
        return null;
    }
    public void setChainNextUndoable( boolean b ) {
        _chainNextUndoable = b;
    }
    public boolean isChainNextUndoable() {
        return _chainNextUndoable;
    }
    public void pushUndo( UndoManager undoManager ) {
        if (undoManager != null) {
            // A null manager is skipped. The pushed value can itself be null when no undo action
            // was built.
            undoManager.pushUndoAction( getUndoAction() );
        }
    }
    public void pushRedo(UndoManager undoManager) {
        if (undoManager != null) {
            // Same rule as pushUndo, using the redo side.
            undoManager.pushRedo( getRedoAction() );
        }
    }
    public void setItemName(String itemName) {
    		this.itemName = itemName;
    }
}
