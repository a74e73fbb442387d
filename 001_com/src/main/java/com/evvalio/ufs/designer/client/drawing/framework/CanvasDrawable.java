/*
 * Implemented by objects that paint onto a supplied Graphics2D, as Grid does.
 */
package com.evvalio.ufs.designer.client.drawing.framework;

import java.awt.Graphics2D;

public interface CanvasDrawable {

	public void drawOnCanvas(Graphics2D g2);
}
