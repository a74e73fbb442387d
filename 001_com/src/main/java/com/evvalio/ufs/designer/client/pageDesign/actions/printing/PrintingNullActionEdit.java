/*
 * A drawing null edit for printing whose perform does nothing and returns null. It reports change
 * type 201, the same value the other printing edits here return.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.printing;

import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.designer.client.drawing.action.PrimitiveTypeAction;
import com.evvalio.ufs.designer.client.drawing.action.v4.DrawingNullActionEdit;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;

public class PrintingNullActionEdit extends DrawingNullActionEdit
{
	public PrintingNullActionEdit(PrimitiveTypeAction edit,
								  DrawingCanvasInterface dci)
	{
		super(edit, dci);
	}

	@Override
	public Object perform() throws PerformException
	{
		return null;
	}
	
	@Override	
	protected int getChangeType()
	{
		return 201;
	}
}
