/*
 * Primitive action without undo support that shifts one segment of a workflow link by a fixed
 * distance along a chosen axis, and reports itself complete at once.
 */
package com.evvalio.ufs.designer.client.workflow.action;

import com.evvalio.ufs.designer.client.drawing.action.PrimitiveTypeAction;
import com.evvalio.ufs.drawing.model.drawingElement.LinePrimitiveI;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLinkPrimitive;

/**
 * Drags a segment of a link by the given distance.
 */
public class DragMoveLineSegmentAction implements PrimitiveTypeAction {

  private int _segmentNumber;
  private int _distance;
  private boolean _vertical;

  /**
   * All three values go unchanged to the link's dragSegment call.
   */
  public DragMoveLineSegmentAction(int segmentNumber, int distance, boolean isVertical) {
    _segmentNumber = segmentNumber;
    _distance = distance;
    _vertical = isVertical;
  }

  public void actOn(Primitive p) {

  	// A zero distance returns early, so the link is never asked to move.
  	if (!(p instanceof LinePrimitiveI) || _distance == 0) {
  		return;
  	} else {

  		WFLinkPrimitive linkP = (WFLinkPrimitive)p;
  		
        linkP.dragSegment(_segmentNumber, _distance, _vertical);
  	}
  }

  public String toString() {
    return "Action: DragMoveLineSegmentAction: segment to move (" + _segmentNumber + ")"
		+ " distance = " + _distance  +" direction = "+ (_vertical?"vertical":"horizontal");
  }
  /**
   * Returns true unconditionally, because one actOn call does all the work.
   */
  public boolean actionComplete() {
    return true;
  }
}
