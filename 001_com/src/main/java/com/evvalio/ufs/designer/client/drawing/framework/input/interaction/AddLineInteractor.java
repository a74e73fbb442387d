package com.evvalio.ufs.designer.client.drawing.framework.input.interaction;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.drawing.model.drawingElement.LinePrimitive;

/**
 * This is the class that adds line elements using the rubber banding method.
 * 
 */
public class AddLineInteractor
	extends AddInteractor {

	/**
	 * Creates a new add interactor instance.
	 * 
	 */
	public AddLineInteractor(
			final DrawingCanvas canvas,
			final LinePrimitive primitiveToAdd) {
		super(canvas, primitiveToAdd);
		
	}

	/**
	 * Over-ride to return the appropriate banding mode (RECT/LINE).
	 */
	protected int getRubberBandingMode() {
		
		// Mode 1 replaces the base class's 0 for the rubber band. The line is still built from the
		// press and release corners.
		return 1;
	}		
}
