/*
 * Undoable edit for a primitive drawing action that acts on no elements; performing does nothing,
 * while the inherited undo and redo still drive the drawing undo manager.
 */
package com.evvalio.ufs.designer.client.drawing.action.v4;

import com.evvalio.common.gui.dockingFramework.PerformException;
import com.evvalio.ufs.designer.client.drawing.action.PrimitiveTypeAction;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvasInterface;

public abstract class DrawingNullActionEdit extends DrawingPrimitiveActionEdit {

	public DrawingNullActionEdit(PrimitiveTypeAction edit, DrawingCanvasInterface dci) {
		super(edit, dci, null);
	}

	@Override
	public Object perform() throws PerformException  { return null; } 
}
