package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoable;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.printing.model.PrintForm;

/**
 * Abstract implementation of undoable victim for an action on a set of print pages.
 */
public abstract class AbstractUndoablePrintPageAction extends AbstractUndoable {

    /**
     * The print form being edited and the canvas that displays its pages, shared with subclasses.
     */
    protected PrintForm _printForm;
    protected PrintCanvas _canvas;

    /**
     * Construct an undoable action that operates on a set of print pages
     * @param printForm the print form object model
     * @param canvas the print canvas
     */
    public AbstractUndoablePrintPageAction(PrintForm printForm, PrintCanvas canvas) {
        _printForm = printForm;
        _canvas = canvas;
    }

    /**
     * Record the victim and update the undo action
     * @param victim the set of print pages to act on
     */
    public void actOn(Object victim) {
        // Unlike the print form variant, nothing is marked as changed here.
        addVictim(victim);
        makeOrUpdateUndoAction(victim);
    }

    /**
     * Create the undo action to represent the action of this. If an existing undo
     * action is already defined, the given set of victims should be applied to that
     * undo action instead of creating a new one.
     * @param victim the set of victims to act on
     */
    protected abstract void makeOrUpdateUndoAction(Object victim);

    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("Action: " + getClass().getName());
        return str.toString();
    }
}
