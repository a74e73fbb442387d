package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoable;
import com.evvalio.ufs.kernel.Form;

/**
 * Abstract implementation of undoable victim for an action on a single print form.
 */
public abstract class AbstractUndoablePrintFormAction extends AbstractUndoable {

    protected Form _form;
    protected FormFunctionFrame _function;

    /**
     * Construct an undoable action that operates on a print form
     * @param form the form containing the print form
     * @param function the function from which the design view is acquired
     */
    public AbstractUndoablePrintFormAction(Form form, FormFunctionFrame function) {
        _form = form;
        _function = function;
    }

    /**
     * Record the victim, update the undo action and mark the function as changed
     * @param victim the victim to act on
     */
    public void actOn(Object victim) {
        // Order: record the victim, build or extend the undo action, then mark the function
        // changed.
        addVictim(victim);
        makeOrUpdateUndoAction(victim);

        _function.setChanged(true);
    }

    /**
     * Mark the function as changed
     */
    public void actOnVictims() {
        // Subclasses call this after reapplying their victims, so a replay also marks the function
        // changed.
        _function.setChanged(true);
    }

    /**
     * Create the undo action to represent the action of this. If an existing undo
     * action is already defined, the given set of victims should be applied to that
     * undo action instead of creating a new one.
     * @param victim the victim to act on
     */
    protected abstract void makeOrUpdateUndoAction(Object victim);

    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("Action: " + getClass().getName());
        return str.toString();
    }
}
