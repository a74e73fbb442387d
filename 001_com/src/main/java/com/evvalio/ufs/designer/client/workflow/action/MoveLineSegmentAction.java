/*
 * Undoable action that moves one segment of a workflow link by a distance along one axis. The
 * forward instance holds the segment, distance and axis. The no-argument reverse instance holds
 * none of them and depends on the inherited handling of the link's location memento.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.drawing.action.ActionMemento;
import com.evvalio.ufs.designer.client.drawing.action.ReapplyMementoAction;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLinkPrimitive;

public class MoveLineSegmentAction extends ReapplyMementoAction {

  protected int _distance;

  private boolean _vertical;
  private int _segmentNumber;

  public MoveLineSegmentAction() {
    super(MODE_REVERSE_ACTION);
  }

  public MoveLineSegmentAction(int segmentNumber, int distance, boolean isVertical) {
    super(MODE_FORWARD_ACTION);
    _segmentNumber = segmentNumber;
    _distance = distance;
    _vertical = isVertical;
  }

  public void actOn(Primitive p) {
    // Non-links, links that cannot resize, and zero distances all return before super.actOn, so
    // the inherited handling never runs for them.
    if ((!(p instanceof WFLinkPrimitive)) || (!p.supportsResize()) || (_distance == 0)) {
      return;
    }

    super.actOn(p);

    WFLinkPrimitive linkP = (WFLinkPrimitive)p;

    linkP.moveSegment(_segmentNumber, _distance, _vertical);

  }

  protected ActionMemento getMemento(Primitive p) {
    return ((WFLinkPrimitive)p).getLocationMemento();
  }

  public String toString() {
    return "Move line segment";
  }
}
