/*
 * Action applied to a whole drawing canvas in one call.
 */
package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

public interface CanvasTypeAction {
    public void actOn(DrawingCanvas canvas);
}
