/*
 * Gives the edit classes the drawing undo manager, the editor to notify, and the canvas.
 */
package com.evvalio.ufs.designer.client.drawing.framework;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;

public interface DrawingCanvasInterface {

	public UndoManager getDrawingUndoManager();
	public AbstractEditor getEditor();
	public DrawingCanvas getCanvas();
}
