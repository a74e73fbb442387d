/*
 * Undoable action that flips the direction of workflow links. Reversing undoes itself, so the undo
 * action is another ReverseLinkAction that gathers the same links and points back to this one as
 * its redo.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLinkPrimitive;

public class ReverseLinkAction extends AbstractUndoablePrimitiveAction {

  public ReverseLinkAction() {}

  public void actOn(Primitive p) {
    if (!(p instanceof WFLinkPrimitive)) {
      return;
    }

    super.actOn(p);

    WFLinkPrimitive linkP = (WFLinkPrimitive)p;

    linkP.reverseDirection();
  }

  protected void makeOrUpdateUndoAction(Primitive p) {
    // Created for the first link only and then reused, so every link reversed by this instance
    // joins a single undo action.
    if (_undoAction == null) {
      _undoAction = new ReverseLinkAction();
      _undoAction.setRedoAction(this);
    }

    _undoAction.addVictim(p);
  }

  public String toString() {
    return "Reverse link";
  }
}
