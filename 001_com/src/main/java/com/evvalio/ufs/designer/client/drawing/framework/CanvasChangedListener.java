/*
 * Single no-argument callback for listeners; it carries no event data.
 */
package com.evvalio.ufs.designer.client.drawing.framework;

public interface CanvasChangedListener {

	public void canvasChanged();

}
