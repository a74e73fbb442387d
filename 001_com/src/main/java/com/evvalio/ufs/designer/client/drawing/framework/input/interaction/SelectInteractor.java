package com.evvalio.ufs.designer.client.drawing.framework.input.interaction;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.designer.client.drawing.action.DragMoveAction;
import com.evvalio.ufs.designer.client.drawing.action.MoveAction;
import com.evvalio.ufs.designer.client.drawing.action.PrimitiveTypeAction;
import com.evvalio.ufs.designer.client.drawing.action.RestoreStateAction;
import com.evvalio.ufs.designer.client.drawing.action.StoreLocationAction;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.SelectionPopupMenu;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.LBTActor;
import com.evvalio.ufs.drawing.model.DrawingMode;
import com.evvalio.ufs.drawing.model.SelectionModel;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.LinePrimitiveI;

import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.SwingUtilities;

/**
 * This is the default interactor, which allows the user to select elements in a model and move
 * them around. This code uses some hard-coded indices for the different modes.
 * 
 */
public class SelectInteractor 
	implements MouseInteractor {

	/**
	 * The drag mode is set by the first drag event, not by the press, and release sets it back to
	 * NONE.
	 */
	protected static final int DRAG_MODE_NONE = 0;
	protected static final int DRAG_MODE_MOVING = 1;
	protected static final int DRAG_MODE_SELECTING = 2;

	protected DrawingCanvas _canvas = null;
	protected SelectionModel _selectionModel = null;

	protected int _mousePressedX = 0;
	protected int _mousePressedY = 0;

	protected int _dragMode = DRAG_MODE_NONE;

	protected DrawingElement _currentSelectedModelElement = null;
	
	protected LBTActor _transformer = null;

	/**
	 * The last translation applied during the current drag. Each press resets it so that the first
	 * drag event always acts.
	 */
	protected transient TranslationCoords _prevTxCoords = null;

	protected static final Cursor DEFAULT_CURSOR = new Cursor(Cursor.DEFAULT_CURSOR);
	protected static final Cursor ADD_CURSOR = new Cursor(Cursor.HAND_CURSOR);
	protected static final Cursor LOCATE_CURSOR = new Cursor(Cursor.CROSSHAIR_CURSOR);
	protected static final Cursor MOVE_CURSOR = new Cursor(Cursor.MOVE_CURSOR);


	/**
	 * Creates a new select interactor instance.
	 * 
	 */
	public SelectInteractor(final DrawingCanvas canvas) {
		_canvas = canvas;
		_selectionModel = canvas.getSelectionModel();
	}

	/**
	 * Holds a translation coordinates pair, used for the move and transform actions.
	 *
	 */
	class TranslationCoords {

		public int dx;
		public int dy;

		public TranslationCoords(int dx, int dy) {
			this.dx = dx;
			this.dy = dy;
		}

		/**
		 * Used to skip drag events that produce the same translation. tx must not be null.
		 */
		public boolean equals(TranslationCoords tx) {

			if (tx.dx == dx && tx.dy == dy) {
				return true;
			} else {
				return false;
			}
		}
	}

	public void mouseDragged(final MouseEvent e) {

		int zoomedX = (int)_canvas.getZoomedCoord(e.getX());
		int zoomedY = (int)_canvas.getZoomedCoord(e.getY());

		if (SwingUtilities.isLeftMouseButton(e)) {

			// Whether a drag moves or selects depends only on what the press hit: an element or a
			// transformer means move, empty space means region select.
			if ((_currentSelectedModelElement != null) || (_transformer != null)) {

				// User is dragging current selection:

				_dragMode = DRAG_MODE_MOVING;

				// tx is the total offset from the press point, not the change since the previous
				// drag event.
				TranslationCoords tx = getTranslation(e);

				// Is the translation we're going to affect different from last time we were called?

				if (_prevTxCoords != null && _prevTxCoords.equals(tx)) {
					// With snapping, many pixel moves map to the same grid step. Repeated values
					// are skipped here so no redundant action or event is fired.
					return;
				}

				_prevTxCoords = tx;

				// Inform the model & all listeners this is temporary:

				_selectionModel.setDrawingMode(DrawingMode.DRAGGING);

				PrimitiveTypeAction action = null;
				DrawingElement targetLine = null;

				if (_transformer == null) {

					// Create a temporary move action:

					action = new DragMoveAction(tx.dx, tx.dy);
					updateStatusMessage("Drag moving selection: x0 = " + zoomedX + ", y0 = " + zoomedY);

				} else if (_transformer != null) {

					// Create the transform action:

					action = _transformer.getDragAction(tx.dx, tx.dy);
					if (_transformer.getTarget() instanceof LinePrimitiveI) {
						targetLine = _transformer.getTarget();
					}
					updateStatusMessage("Drag resizing selection: x0 = " + zoomedX + ", y0 = " + zoomedY);
				}

				// Perform the action:

				if (action != null) {
					// A transformer on a line acts on that line alone, not on every selected
					// element.
					if (targetLine != null) {
						targetLine.doAction(action);
					} else {
						actOnSelection(action);
					}

					// Broadcast change event:

					_selectionModel.fireModelChanged();
				}

			} else {

				// User is selecting a region:

				_dragMode = DRAG_MODE_SELECTING;

				// The region rubber band follows the unsnapped pointer.
				_canvas.rubberBandTo(zoomedX, zoomedY);

				updateStatusMessage("Mouse drag selecting: x0 = " + zoomedX + ", y0 = " + zoomedY);
			}
		}
	}

	public void mouseMoved(final MouseEvent e) {

		int zoomedX = (int)_canvas.getZoomedCoord(e.getX());
		int zoomedY = (int)_canvas.getZoomedCoord(e.getY());

		updateStatusMessage("Mouse moving: x0 = " + zoomedX + ", y0 = " + zoomedY);

		// Do effects if mouse is over a transformer or selected element:

		if (!_selectionModel.isEmpty()) {
			// A transformer under the pointer takes priority over the move cursor. With an empty
			// selection, the cursor is left unchanged.
			LBTActor transformer = _selectionModel.getTransformerAt(zoomedX, zoomedY);

			if (transformer != null) {

				_canvas.setCursor(transformer.getCursor());

			} else {

				// Show move cursor if over selected element:

				DrawingElement element = _canvas.getCurrentModel().getElementAtPoint(zoomedX, zoomedY);
				if (element != null && _selectionModel.containsElement(element)) {
					_canvas.setCursor(MOVE_CURSOR);
				} else {
					_canvas.setCursor(DEFAULT_CURSOR);
				}
			}
		}
	}

	public void mouseClicked(final MouseEvent e) {
	}

	/**
	 * The selection is updated before rubber-banding and before locations are stored. This way the
	 * stored locations, used for undo and restore, cover the selection as it stands after this
	 * click.
	 */
	public void mousePressed(final MouseEvent e) {

		// The press point is truncated, as in the other handlers. For example, a zoomed
		// coordinate of 10.6 gives a press point of 10, and a drag at the same pixel also gives
		// 10, so dx is 0.
		int zoomedX = (int)_canvas.getZoomedCoord(e.getX());
		int zoomedY = (int)_canvas.getZoomedCoord(e.getY());

		_mousePressedX = zoomedX;
		_mousePressedY = zoomedY;

		_prevTxCoords = null;

		// Select element below coordinates:

		processSelectionEvent(e);

		// If we are not currently dragging anything, start rubber-banding:

		if (_currentSelectedModelElement == null && _transformer == null) {

			_canvas.startRubberBanding(_mousePressedX, _mousePressedY, 0);
		}

		// Popup triggers fire on press on some platforms and on release on others, so both
		// handlers check for one.
		maybeDoPopup(e);

		// Store current location of selection (used for undo):

		actOnSelection(new StoreLocationAction(_canvas.getWidth(), _canvas.getHeight()));

	}

	/**
	 * With snapping on, the moved origin of the first selected element is snapped, not the
	 * pointer. For example, with origin x 23 and raw dx 14, if 37 snaps to 40 then dx becomes 17.
	 */
	private TranslationCoords getTranslation(final MouseEvent e) {

		int zoomedX = (int)_canvas.getZoomedCoord(e.getX());
		int zoomedY = (int)_canvas.getZoomedCoord(e.getY());

		int dx = zoomedX - _mousePressedX;
		int dy = zoomedY - _mousePressedY;

		if (_canvas.isSnapToGrid()) {

			// Determine snapped origin of selection:

			Point selectionOrigin = getFirstSelectedModelElement().getOrigin();

			// Determine where selection would be moved:

			int movedX = selectionOrigin.x + dx;
			int movedY = selectionOrigin.y + dy;

			// See where this is on the grid:

			int newX = _canvas.getSnappedCoord(movedX);
			int newY = _canvas.getSnappedCoord(movedY);

			// Calculate the snapped dx and dy:

			dx = newX - selectionOrigin.x;
			dy = newY - selectionOrigin.y;
		}

		return new TranslationCoords(dx, dy);
	}

	/**
	 * Falls back to whichever element the selection iterator returns first. Returns null when no
	 * element was pressed and the selection is empty.
	 */
	protected DrawingElement getFirstSelectedModelElement() {

		if (_currentSelectedModelElement == null && !_selectionModel.isEmpty()) {

			return _selectionModel.getElements().iterator().next();

		} else {

			return _currentSelectedModelElement;
		}
	}

	public void mouseReleased(final MouseEvent e) {

		int zoomedX = (int)_canvas.getZoomedCoord(e.getX());
		int zoomedY = (int)_canvas.getZoomedCoord(e.getY());

		maybeDoPopup(e);

		// Switch off temporary status:

		_selectionModel.setDrawingMode(DrawingMode.SELECTING);

		if (_dragMode == DRAG_MODE_MOVING && !_selectionModel.isEmpty()) {

			// Drag mode has finished:

			// Get the coordinates again:

			TranslationCoords tx = getTranslation(e);

			// Nothing to do if there is no translation:

			if (tx.dx == 0 && tx.dy == 0) {
				// A drag that ends where it started records no undo step.
				_dragMode = DRAG_MODE_NONE;
				_canvas.getTransferFocusManager().grabFocus(_canvas);
				return;
			}

			// Switch off temporary status:

			_selectionModel.setDrawingMode(DrawingMode.SELECTING);

			AbstractUndoablePrimitiveAction action = null;
			DrawingElement targetLine = null;

			if (_transformer == null) {

				// Carry out a move action:

				action = new MoveAction(tx.dx, tx.dy);
				updateStatusMessage("Moved selection by dx = " + tx.dx + ", dy = " + tx.dy);

			} else if (_transformer != null) {

				// Create the transform action:

				action = _transformer.getAction(tx.dx, tx.dy);
				if (_transformer.getTarget() instanceof LinePrimitiveI) {
					targetLine = _transformer.getTarget();
				}
				updateStatusMessage("Transformed selection by dx = " + tx.dx + ", dy = " + tx.dy);
			}

			// Perform the action:

			if (action != null) {

				boolean acted = false;

				if (targetLine != null) {
					targetLine.doAction(action);
					if (action.actionComplete()) {
						// Push to undo manager if it was done OK:
						acted = true;
						action.fireEdit(_canvas);
					}
				} else {
					// On failure the whole selection has already been restored, so no undo step is
					// pushed.
					acted = actOnSelection(action);
				}

				if (acted) {
					action.pushUndo(_canvas.getUndoManager());
				}

				// Broadcast events to indicate changed bounds:

				_canvas.getCurrentModel().fireModelChanged();
				_selectionModel.fireModelChanged();
			}

			_dragMode = DRAG_MODE_NONE;

		} else if (_dragMode == DRAG_MODE_SELECTING) {

			// Stop rubber-banding:

			_canvas.stopRubberBanding();

			// Note that we need to use the mouse coordinates here, not the snapped
			// coordinates (like with Add operation)

			int mouseReleasedX = zoomedX;
			int mouseReleasedY = zoomedY;

			// Update status bar message:

			updateStatusMessage("Selected region: x0 = " + _mousePressedX + ", y0 = " + _mousePressedY + ", width = "
				+ (mouseReleasedX - _mousePressedX) + ", height = " + (mouseReleasedY - _mousePressedY));

			// Compute bounding region of selection:

			int width = Math.abs(_mousePressedX - mouseReleasedX);
			int height = Math.abs(_mousePressedY - mouseReleasedY);

			// Check for empty rectangle:

			if (width == 0 || height == 0) {
				return;
			}

			// Normalises the rectangle whichever way the user dragged. For example, press (50,30)
			// and release (20,70) give origin (20,30), width 30 and height 40.
			int originX = (_mousePressedX < mouseReleasedX) ? _mousePressedX : mouseReleasedX;
			int originY = (_mousePressedY < mouseReleasedY) ? _mousePressedY : mouseReleasedY;

			Rectangle rubberBandArea = new Rectangle(originX, originY, width, height);

			// Find elements in this rectangle, and add them to the selection
			Collection selection = _canvas.getCurrentModel().getElementsInside(rubberBandArea);
			if (selection != null && !selection.isEmpty()) {

				// Clear contents of selection?
				if (!e.isControlDown()) {
					_selectionModel.removeAllElements();
				}

				// Add/remove elements:
				Iterator iter = selection.iterator();
				while (iter.hasNext()) {
					DrawingElement drawingElement = (DrawingElement)iter.next();
					if (_selectionModel.containsElement(drawingElement)) {
						// Ctrl toggles already selected elements out of the selection:
						if (e.isControlDown()) {
							_selectionModel.removeElement(drawingElement);
						}
					} else {
						// Adding a brand-new object to the selection:
						_selectionModel.addElement(drawingElement);
					}
				}
			} else {
				// Empty selection:
				_currentSelectedModelElement = null;
				// A region with no elements clears the selection even when Ctrl is held.
				_selectionModel.removeAllElements();
			}

			_selectionModel.fireModelChanged();

			_dragMode = DRAG_MODE_NONE;
		}

		// Return the focus to the canvas:

		_canvas.getTransferFocusManager().grabFocus(_canvas);
	}

	/**
	 * Stops at the first element whose action does not complete, then restores every selected
	 * element, including ones not yet reached. An empty selection returns true.
	 */
	protected boolean actOnSelection(final PrimitiveTypeAction action) {

		boolean failed = false;

		// Perform an action on each element in the selection.

		Iterator iter = _selectionModel.getElementsIter();
		while (iter.hasNext()) {
			DrawingElement modelElement = (DrawingElement)iter.next();
			modelElement.doAction(action);
			if (!action.actionComplete()) {
				failed = true;
				break;
			}
		}

		if (failed == true) {
			restoreOriginalState();
		}

		return !failed;
	}

	/**
	 * Relies on the state stored by StoreLocationAction at mouse press.
	 */
	protected void restoreOriginalState() {

		Iterator iter = _selectionModel.getElementsIter();
		while (iter.hasNext()) {
			DrawingElement modelElement = (DrawingElement)iter.next();
			modelElement.doAction(new RestoreStateAction());
		}
	}

	public void mouseEntered(final MouseEvent e) {
	}

	public void mouseExited(final MouseEvent e) {
	}

	private void maybeDoPopup(final MouseEvent e) {

		int zoomedX = (int)_canvas.getZoomedCoord(e.getX());
		int zoomedY = (int)_canvas.getZoomedCoord(e.getY());

		if (e.isPopupTrigger()) {

			SelectionPopupMenu menu = null;

			// Get specific popup menu for element if it exists.
			// Otherwise, get the default popup menu:

			if (_currentSelectedModelElement != null) {
				// A menu supplied by the pressed element is used in preference to the default
				// menu.
				menu = _currentSelectedModelElement.getPopupMenu(_canvas);
			}

			if (menu == null) {
				menu = getDefaultSelectionPopupMenu();
			}

			menu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	protected SelectionPopupMenu getDefaultSelectionPopupMenu() {

		// Entries are enabled according to whether an element was under the press, not according
		// to the selection model.
		return new SelectionPopupMenu(_currentSelectedModelElement == null, _canvas);
	}

	/**
	 * A hit on a transformer returns before the selection is changed or any event is fired.
	 * _currentSelectedModelElement is still set to whatever lies under the pointer.
	 */
	private void processSelectionEvent(final MouseEvent e) {

		// Look for element at the given coordinates:

		int zoomedX = (int)_canvas.getZoomedCoord(e.getX());
		int zoomedY = (int)_canvas.getZoomedCoord(e.getY());

		updateStatusMessage("Select: x0 = " + zoomedX + ", y0 = " + zoomedY);

		int mouseX = zoomedX;
		int mouseY = zoomedY;

		_currentSelectedModelElement = _canvas.getCurrentModel().getElementAtPoint(mouseX, mouseY);

		// Check for transformer:

		if (!_selectionModel.isEmpty()) {
			_transformer = _selectionModel.getTransformerAt(mouseX, mouseY);

			if (_transformer != null) {

				// User clicked on a transformer:

				return;
			}
		}

		// Cleared here so that a transformer from the previous press does not remain when the
		// selection is empty.
		_transformer = null;

		if (_currentSelectedModelElement != null) {

			// User clicked on an element:

			if (_selectionModel.containsElement(_currentSelectedModelElement)) {

				// User clicked on an element which was in the current selection:

				if (e.isControlDown()) {
					// User held down control key to remove element from the selection:
					_selectionModel.removeElement(_currentSelectedModelElement);
				}

			} else {

				// User clicked on an element which was not part of the current selection:

				if (!e.isControlDown()) {
					// Remove old selection if they did not hold down the Ctrl key:
					_selectionModel.removeAllElements();
				}

				// Add current element to selection:

				_selectionModel.addElement(_currentSelectedModelElement);
			}

		} else {
			// Remove all elements from the selection (if they did not hold down Ctrl):
			_currentSelectedModelElement = null;
			if (!e.isControlDown()) {
				_selectionModel.removeAllElements();
			}
		}

		_selectionModel.fireModelChanged();
	}

	private void updateStatusMessage(final String message) {

		// Messages are dropped when no canvas user is attached.
		if (_canvas != null && _canvas.getCanvasUser() != null) {
			_canvas.getCanvasUser().setStatusMessge(message);
		}
	}
}
