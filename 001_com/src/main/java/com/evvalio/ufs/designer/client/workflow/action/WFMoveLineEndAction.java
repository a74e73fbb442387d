/*
 * Undoable action that moves one end of a workflow link by dx and dy. The no-argument reverse
 * instance depends on the inherited handling of the link's location memento.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.drawing.action.ReapplyMementoAction;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLinkPrimitive;

public class WFMoveLineEndAction extends ReapplyMementoAction {

  protected int _end;
  protected int _dx;
  protected int _dy;

  public WFMoveLineEndAction() {
    super(MODE_REVERSE_ACTION);
  }

  public WFMoveLineEndAction(int end, int dx, int dy) {
    super(MODE_FORWARD_ACTION);
    _end = end;
    _dx = dx;
    _dy = dy;
  }

  public void actOn(Primitive p) {
    // Returns before super.actOn for non-links, links that cannot resize, and a zero move on both
    // axes. A move of dx 0 and dy 5 still goes ahead.
    if ((!(p instanceof WFLinkPrimitive)) || (!p.supportsResize()) || (_dx == 0 && _dy == 0)) {
      return;
    }

    super.actOn(p);

    ( (WFLinkPrimitive)p ).moveLineEnd(_end, _dx, _dy);
  }

  protected ActionMemento getMemento(Primitive p) {
    return ( (WFLinkPrimitive)p ).getLocationMemento();
  }

  public String toString() {
    return "Move line end";
  }
}
