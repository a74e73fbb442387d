/*
 * Line-end drag handle for workflow lines that passes the offset to a workflow-specific line-end
 * move action.
 */
package com.evvalio.ufs.designer.client.workflow.framework.lbtActor;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.LineEndLBTActor;
import com.evvalio.ufs.designer.client.workflow.action.WFMoveLineEndAction;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

public class WFLineEndLBTActor extends LineEndLBTActor {

	public WFLineEndLBTActor(DrawingElement target, int end) {
		super(target, end);
	}

	public AbstractUndoablePrimitiveAction getAction(int dx, int dy) {
		// _end comes from the superclass and says which end of the line moves; both dx and dy are
		// passed on.
		return new WFMoveLineEndAction(_end, dx, dy);
	}

}
