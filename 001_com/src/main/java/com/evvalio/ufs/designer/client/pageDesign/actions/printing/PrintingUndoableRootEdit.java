/*
 * Printing variant of the drawing root edit. It hands the canvas and root action to its superclass
 * in swapped argument order and reports change type 201.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.printing;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoableRootAction;
import com.evvalio.ufs.designer.client.drawing.action.v4.DrawingUndoableRootEdit;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;

public class PrintingUndoableRootEdit extends DrawingUndoableRootEdit
{
	public PrintingUndoableRootEdit(AbstractUndoableRootAction edit, DrawingCanvasInterface drawingIntf)
	{
		super(drawingIntf, edit);
	}
	
	@Override	
	protected int getChangeType()
	{
		return 201;
	}
}
