/*
 * Workflow form of the drawing primitive-action edit. It passes the action, canvas and elements to
 * act on through to DrawingPrimitiveActionEdit and reports its changes with the workflow change
 * type.
 */
package com.evvalio.ufs.designer.client.workflow.action.v4;

import com.evvalio.ufs.designer.client.drawing.action.PrimitiveTypeAction;
import com.evvalio.ufs.designer.client.drawing.action.v4.DrawingPrimitiveActionEdit;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

import java.util.ArrayList;

public class WorkflowPrimitiveActionEdit extends DrawingPrimitiveActionEdit
{
	/**
	 * Constructor that can force the undo push.
	 */
	public WorkflowPrimitiveActionEdit( PrimitiveTypeAction action , DrawingCanvasInterface canvas , ArrayList<DrawingElement> actOn , boolean forceUndoPushAction )
	{
		// The superclass takes the same arguments in a different order, with the force flag first.
		super( forceUndoPushAction , canvas , actOn , action );
	}

	/**
	 * Constructor that does not force the undo push.
	 */
	public WorkflowPrimitiveActionEdit( PrimitiveTypeAction action , DrawingCanvasInterface canvas , ArrayList<DrawingElement> actOn )
	{
		// Delegates with forceUndoPushAction set to false.
		this( action , canvas , actOn , false );
	}

	//workflow edit
    protected int getChangeType()
    {
    	// Same change type, 300, as the other workflow edits in this package.
    	return 300;
    }
}
