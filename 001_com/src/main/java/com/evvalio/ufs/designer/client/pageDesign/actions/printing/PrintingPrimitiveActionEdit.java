/*
 * Printing variant of the drawing primitive edit. It passes the action, canvas, affected elements
 * and push flag to the superclass in that class's argument order, and reports change type 201.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.printing;

import com.evvalio.ufs.designer.client.drawing.action.PrimitiveTypeAction;
import com.evvalio.ufs.designer.client.drawing.action.v4.DrawingPrimitiveActionEdit;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

import java.util.ArrayList;

public class PrintingPrimitiveActionEdit extends DrawingPrimitiveActionEdit
{
	public PrintingPrimitiveActionEdit(PrimitiveTypeAction edit, DrawingCanvasInterface dci, ArrayList<DrawingElement> actOn, boolean forceUndoPushAction)
	{
		super(forceUndoPushAction, dci, actOn, edit);
	}
	
	/**
	 * The short form passes false for forceUndoPushAction.
	 */
	public PrintingPrimitiveActionEdit(PrimitiveTypeAction edit, DrawingCanvasInterface dci, ArrayList<DrawingElement> actOn)
	{
		this(edit, dci, actOn, false);
	}

	@Override	
	protected int getChangeType()
	{
		return 201;
	}
}
