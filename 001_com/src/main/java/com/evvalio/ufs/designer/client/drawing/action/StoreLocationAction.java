package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

/**
 * Stores the primitive's current location, together with the canvas size,
 * as its original location.
 */
public class StoreLocationAction implements PrimitiveTypeAction {

	/**
	 * The canvas size is fixed at construction and passed unchanged for every primitive.
	 */
	private int canvasWidth = 0;
	private int canvasHeight = 0;

	public StoreLocationAction(int width, int height) {
		canvasWidth = width;
		canvasHeight = height;
	}

	public void actOn(Primitive p) {
		p.storeOriginalLocation(canvasWidth, canvasHeight, p.getX(), p.getY());
	}

	public boolean actionComplete() {
		return true;
	}

}
