/*
 * Base for undoable actions applied to a whole drawing canvas. Acting on a canvas records it as a
 * victim, then lets the subclass build or extend its undo action.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

public abstract class AbstractUndoableCanvasAction extends AbstractUndoable implements CanvasTypeAction{

    public AbstractUndoableCanvasAction() {
        super();
    }
    /**
     * act on action/victims
     */
    public void actOn(DrawingCanvas canvas) {
        addVictim(canvas);
        // Runs after addVictim, so the canvas is already recorded when the undo is built.
        makeOrUpdateUndoAction(canvas);
    }
    public abstract void actOnVictims();

    protected abstract void makeOrUpdateUndoAction(DrawingCanvas canvas);
    
    
    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("Action: "+getClass().getName());

        return str.toString();
    }
}
