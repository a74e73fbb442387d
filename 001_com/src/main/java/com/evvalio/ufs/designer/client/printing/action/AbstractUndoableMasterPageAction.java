package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoable;
import com.evvalio.ufs.printing.model.MasterPage;

/**
 * Abstract implementation of undoable victim for an action on a single master page.
 */
public abstract class AbstractUndoableMasterPageAction extends AbstractUndoable {

    /**
     * Only records the page and its undo. The base actOnVictims below does nothing, so replay has
     * no effect unless a subclass overrides it.
     */
    public void actOn(MasterPage victim) {
        addVictim(victim);
        makeOrUpdateUndoAction(victim);
    }

    public void actOnVictims() {
        // nothing to do
    }

    protected abstract void makeOrUpdateUndoAction(MasterPage victim);

    public String toString() {
        StringBuffer str = new StringBuffer();
        str.append("Action: " + getClass().getName());
        return str.toString();
    }
}
