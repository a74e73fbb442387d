/*
 * Workflow form of the drawing undoable root edit. It forwards the canvas and action to
 * DrawingUndoableRootEdit and tags its changes with the workflow change type.
 */
package com.evvalio.ufs.designer.client.workflow.action.v4;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoableRootAction;
import com.evvalio.ufs.designer.client.drawing.action.v4.DrawingUndoableRootEdit;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;

public class WorkflowUndoableRootEdit extends DrawingUndoableRootEdit
{
    public WorkflowUndoableRootEdit( AbstractUndoableRootAction action , DrawingCanvasInterface canvas )
    {
		// The superclass expects the canvas first, so the order is swapped.
		super( canvas , action );
	}

	protected int getChangeType()
    {
    	return 300;
    }
}
