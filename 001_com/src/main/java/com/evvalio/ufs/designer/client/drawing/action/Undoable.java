/*
 * Contract for undo and redo actions. An action collects victims, applies itself to them in
 * actOnVictims, and links to its undo and redo counterparts. It can also merge with another action
 * and push itself onto an UndoManager.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.designer.client.drawing.framework.UndoManager;

import java.util.Collection;

public interface Undoable {


    public Undoable getUndoAction();

    public void setUndoAction(Undoable undoable);

    public void addVictim(Object victim);

    public void actOnVictims();

    public void setRedoAction(Undoable undo);

    public Undoable getRedoAction();

    public Collection getSelectionElements();

    public boolean supportsConsolidationWith(Undoable action);

    public Undoable getConsolidatedAction(Undoable action);

    public void setChainNextUndoable(boolean b);

    public boolean isChainNextUndoable();

	public void pushUndo(UndoManager undoManager);    
    

}
