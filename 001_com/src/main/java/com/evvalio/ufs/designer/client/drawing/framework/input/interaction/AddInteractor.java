package com.evvalio.ufs.designer.client.drawing.framework.input.interaction;

import com.evvalio.ufs.designer.client.drawing.action.AddAction;
import com.evvalio.ufs.designer.client.drawing.action.Undoable;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

import java.awt.event.MouseEvent;

/**
 * This is the class that adds elements using the rubber banding method.
 * 
 */
public class AddInteractor 
	extends SimpleAddInteractor {

	// Top-left coordinates of rectangle to add.
	// After initial mouse press, this is used for the top-left of the rubber band rectangle.
	protected int _mousePressedX = 0;
	protected int _mousePressedY = 0;
		
	/**
	 * Creates a new add interactor instance.
	 * 
	 */
	public AddInteractor(
			final DrawingCanvas canvas,
			final Primitive primitiveToAdd) {
		
		super(canvas, primitiveToAdd);
	}
	
	/**
	 * Drag points are zoomed and then snapped in the same way as the press point. This keeps the
	 * reported width and height equal to what a release at this point would add.
	 */
	public void mouseDragged(final MouseEvent e) {

		int zoomedX = (int)_canvas.getZoomedCoord(e.getX());
		int zoomedY = (int)_canvas.getZoomedCoord(e.getY());
		
		// Snap to grid if necessary:
		
		int x2 = _canvas.getSnappedCoord(zoomedX);
		int y2 = _canvas.getSnappedCoord(zoomedY);
		
		_canvas.rubberBandTo(x2, y2);
		
		// Update status bar message:
		
		updateStatusMessage("x0 = " + _mousePressedX + ", y0 = " + _mousePressedY + ", width = "
			+ (x2 - _mousePressedX) + ", height = " + (y2 - _mousePressedY));
	}

	public void mousePressed(final MouseEvent e) {

		int zoomedX = (int)_canvas.getZoomedCoord(e.getX());
		int zoomedY = (int)_canvas.getZoomedCoord(e.getY());
		
		// The snapped press point is kept as the fixed corner for both the drag and the release.
		_mousePressedX = _canvas.getSnappedCoord(zoomedX);
		_mousePressedY = _canvas.getSnappedCoord(zoomedY);
		
		// Start rubber-banding:
		
		_canvas.startRubberBanding(_mousePressedX, _mousePressedY, getRubberBandingMode());
		
		// Update status bar message:
		
		updateStatusMessage("x0 = " + _mousePressedX + ", y0 = " + _mousePressedY);
	}
	
	/**
	 * Mode passed to startRubberBanding. Subclasses override it; AddLineInteractor returns 1.
	 */
	protected int getRubberBandingMode() {
		
		return 0;
	}
	
	public void mouseReleased(final MouseEvent e) {

		int zoomedX = (int)_canvas.getZoomedCoord(e.getX());
		int zoomedY = (int)_canvas.getZoomedCoord(e.getY());
		
		// Stop rubber-banding:
		
		_canvas.stopRubberBanding();
		
		// Get snapped coordinates where mouse was released:
		
		int mouseReleasedX = _canvas.getSnappedCoord(zoomedX);
		int mouseReleasedY = _canvas.getSnappedCoord(zoomedY);
		
		// Initialise (and locate) model element:
		
		int width = mouseReleasedX - _mousePressedX;
		int height = mouseReleasedY - _mousePressedY;
		
		// Nothing is added only when both sizes are zero. A zero-width or zero-height drag still
		// adds, and negative sizes, from releasing above or left of the press point, are passed
		// through unchanged.
		if ((width != 0) || (height != 0)) {
		
			// Update status bar message:
		
			updateStatusMessage("x0 = " + _mousePressedX + ", y0 = " + _mousePressedY + ", width = "
				+ width + ", height = " + height);
				
			// Takes both corner points, not width and height. If setAdditionalPrimitiveConfig
			// below returns false, the add is cancelled after the bounds are set.
			_primitiveToAdd.initBounds(_mousePressedX, _mousePressedY, mouseReleasedX, mouseReleasedY);

						
			// Get additional parameters for newly added element:
			
			if (setAdditionalPrimitiveConfig()) {
				
				// Modify the model by adding the element and fire a model change event:
				
				AddAction addAction = new AddAction(_model, _selectionModel);
				// The primitive applies the add action to itself and then the result is recorded.
				// The order is: record undo, fire the edit, then refresh the model and the
				// selection over the new bounds.
				_primitiveToAdd.doAction(addAction);
				if (addAction instanceof Undoable) {
					addAction.pushUndo(_canvas.getUndoManager());
				}
				addAction.fireEdit(_canvas);
				_model.fireModelChanged(_primitiveToAdd.getBoundingBox());
				_selectionModel.fireModelChanged(_primitiveToAdd.getBoundingBox());			
			}
		}

		// Runs whether or not an element was added, including after a zero-size click or a
		// cancelled config.
		_canvas.addInteractionCompleted();
		
		// Return the focus to the canvas:
		
		_canvas.getTransferFocusManager().grabFocus(_canvas);
	}
}
