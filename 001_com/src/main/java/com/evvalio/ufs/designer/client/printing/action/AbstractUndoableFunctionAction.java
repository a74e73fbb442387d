/*
 * Base class for undoable actions on a form function frame. actOn records the frame as a victim
 * first and then lets the subclass create or extend its undo action. Subclasses must provide both
 * the replay step and the undo construction.
 */
package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoable;

/**
 * An abstract implementation of Undoable suitable for FunctionTypeAction objects.
 */
public abstract class AbstractUndoableFunctionAction extends AbstractUndoable implements FunctionTypeAction {

    public void actOn(FormFunctionFrame function) {
        addVictim(function);
        makeOrUpdateUndoAction(function);
    }

    public abstract void actOnVictims();

    protected abstract void makeOrUpdateUndoAction(FormFunctionFrame function);

    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("Action: " + getClass().getName());
        return str.toString();
    }
}
