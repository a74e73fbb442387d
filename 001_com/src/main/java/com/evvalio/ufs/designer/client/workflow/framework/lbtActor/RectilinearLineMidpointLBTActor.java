/*
 * Supplies the drag handle at the midpoint of one segment of a rectilinear line. It turns a mouse
 * offset into a segment-move action along the handle's single axis and shows a matching resize
 * cursor.
 */
package com.evvalio.ufs.designer.client.workflow.framework.lbtActor;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.designer.client.drawing.action.PrimitiveTypeAction;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.LBTActor;
import com.evvalio.ufs.designer.client.workflow.action.DragMoveLineSegmentAction;
import com.evvalio.ufs.designer.client.workflow.action.MoveLineSegmentAction;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

import java.awt.Cursor;

public class RectilinearLineMidpointLBTActor extends LBTActor {

	private static final Cursor VERTICAL_CURSOR = new Cursor(Cursor.N_RESIZE_CURSOR);
	private static final Cursor HORIZONTAL_CURSOR = new Cursor(Cursor.E_RESIZE_CURSOR);

	/**
	 * Index of the segment this handle moves, passed unchanged to both actions.
	 */
	private int _segmentNumber;
	private boolean _vertical;

	public RectilinearLineMidpointLBTActor(DrawingElement target, int segmentNumber, boolean vertical) {
		super(target);
		_segmentNumber = segmentNumber;
		_vertical = vertical;
	}

	public AbstractUndoablePrimitiveAction getAction(int dx, int dy) {
		// Only the offset on the handle's axis is kept. With dx 5 and dy -3, a vertical handle
		// passes -3 and a horizontal one passes 5.
		return new MoveLineSegmentAction(_segmentNumber, _vertical ? dy : dx, _vertical);
	}

	public PrimitiveTypeAction getDragAction(int dx, int dy) {
	  // Builds the drag action from the same segment number and axis offset as getAction.
	  return new DragMoveLineSegmentAction(_segmentNumber, _vertical ? dy : dx, _vertical);
	}

	public Cursor getCursor() {
		if (_vertical) {
			return VERTICAL_CURSOR;
		} else {
			return HORIZONTAL_CURSOR;
		}
	}
}
