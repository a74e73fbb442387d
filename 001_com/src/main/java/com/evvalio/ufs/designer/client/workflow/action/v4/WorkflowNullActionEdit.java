/*
 * Drawing null-action edit for workflow canvases. Its perform does nothing and returns null, and
 * it reports its changes with the workflow change type.
 */
package com.evvalio.ufs.designer.client.workflow.action.v4;

import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.designer.client.drawing.action.PrimitiveTypeAction;
import com.evvalio.ufs.designer.client.drawing.action.v4.DrawingNullActionEdit;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;

public class WorkflowNullActionEdit extends DrawingNullActionEdit
{
	public WorkflowNullActionEdit( PrimitiveTypeAction action , DrawingCanvasInterface canvas )
	{
		super( action , canvas );
	}

	//suppress superclass behaviour
	public Object perform() throws PerformException
	{
		// Returning null here replaces DrawingNullActionEdit's perform completely, so none of the
		// superclass's perform logic runs.
		return null;
	}

	protected int getChangeType()
	{
		return 300;	//workflow edit
	}
}
