package com.evvalio.ufs.designer.client.drawing.framework.input;

import com.evvalio.ufs.designer.client.drawing.framework.CanvasDrawable;
import com.evvalio.ufs.designer.client.drawing.framework.StrokeFactory;
import com.evvalio.ufs.drawing.model.ModelChangedEvent;
import com.evvalio.ufs.drawing.model.ModelChangedListener;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * This is a rubberband which can be a Box or a Line
 */
public class RubberBand implements CanvasDrawable {

	/**
	 * Drawing happens only in the DRAGGING state.
	 */
	private static final int NOT_DRAGGING = 0;
	private static final int DRAGGING = 1;

	//
	// instance variables
	//

	private Rectangle _boundingBox = null;

	// absolute X,Y of where the mouse went down at
	private int x0 = 0;
	private int y0 = 0;

	private boolean _isLineReflected = false;

	// NOT_DRAGGING or DRAGGING
	private int _state = NOT_DRAGGING;

	// This rubber band can be a box or a line
	public static final int MODE_BOX = 0;
	public static final int MODE_LINE = 1;

	private ModelChangedListener _listener = null;
	private int _mode;

	//
	// methods
	//

	/**
	 * draws the outline of this rubber band on the screen
	 * called after elements have been drawn
	 */
	public void drawOnCanvas(Graphics2D g2) {
		// _boundingBox is null until the first startRubberBanding, and this check keeps it from
		// being drawn before then.
		if (_state == DRAGGING) {
			g2.setStroke(StrokeFactory.DASHED);

			if (_mode == MODE_BOX) {
				g2.draw(_boundingBox);
			} else if (_mode == MODE_LINE) {
				// A reflected line runs from top-right to bottom-left, which matches a drag
				// up-right or down-left.
				if (_isLineReflected) {
					g2.drawLine(_boundingBox.x + _boundingBox.width, _boundingBox.y, _boundingBox.x, _boundingBox.y + _boundingBox.height);
				} else {
					g2.drawLine(_boundingBox.x, _boundingBox.y, _boundingBox.x + _boundingBox.width, _boundingBox.y + _boundingBox.height);
				}
			}

		}
	}

	/**
	 * called by the canvas pane when the mouse has been first pressed (non-existent rubberband)
	 * at absolute (ie: canvas) coordinates X,Y
	 */
	public void startRubberBanding(int x, int y, int mode) {
		// set first corner
		x0 = x;
		y0 = y;

		// initialize rectangle
		_boundingBox = new Rectangle(x0, y0, 0, 0);

		// set the mode
		_mode = mode;

		// set state to DRAGGING
		_state = DRAGGING;
	}

	/**
	 * stop drawing the rubber band
	 */
	public void stopRubberBanding() {
		// Does not fire a change, so whatever repaints the canvas next removes the band.
		_state = NOT_DRAGGING;
	}

	/**
	 * the user has dragged the rubber band to the new location (toX,toY)
	 * update our rectangle with the new dimension, and issue model change event so that it will get repainted.
	 */
	public void rubberBandTo(int toX, int toY) {
		// check to see if the rubber band has changed
		Rectangle originalBBX = (Rectangle) _boundingBox.clone();

		// find the top left where the mouse went down, and bottom right where the mouse is now
		int minX = (x0 < toX ? x0 : toX);
		int minY = (y0 < toY ? y0 : toY);
		int width = Math.abs(x0 - toX);
		int height = Math.abs(y0 - toY);

		if (_mode == MODE_LINE) {
			// A negative product means x and y moved in opposite directions. From (10,20) to
			// (4,30) it is 6 × -10 = -60, so the line is reflected.
			if ((x0 - toX) * (y0 - toY) < 0) {
				_isLineReflected = true;
			} else {
				_isLineReflected = false;
			}
		}

		// if the mouse has moved, otherwise ignore
		if (!_boundingBox.equals(new Rectangle(minX, minY, width, height))) {
			// set new dimension
			_boundingBox.setRect(minX, minY, width, height);

			// Send an event to the canvas with the union of the rectangles
			// (this happens often enough so don't do any calculations!!!)
			Rectangle union = originalBBX.union(_boundingBox);
			// The union of the old and new boxes covers both the area to erase and the area to
			// draw. It is widened by one pixel on every side, so (4,20,6,10) becomes (3,19,8,12).
			fireBandChanged(new Rectangle(union.x - 1, union.y - 1, union.width + 2, union.height + 2));
		}
	}

	public void setChangeListener(ModelChangedListener listener) {
		_listener = listener;
	}

	public void fireBandChanged(Rectangle changedRect) {
		// A listener must be set first, or this throws NullPointerException.
		_listener.modelChanged(new ModelChangedEvent(this, changedRect));
	}
}
