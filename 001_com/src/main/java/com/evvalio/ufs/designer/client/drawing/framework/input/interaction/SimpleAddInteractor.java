/*
 * Places a prepared primitive on the canvas where the mouse is released, and shows the pointer
 * position in the status bar while the mouse moves. A release snaps the position, sets the
 * primitive's bounds there, and, unless the setAdditionalPrimitiveConfig hook refuses, runs an
 * AddAction on the page and selection models, records it for undo and fires change events. Every
 * release then ends the add interaction and gives focus back to the canvas.
 */
package com.evvalio.ufs.designer.client.drawing.framework.input.interaction;

import com.evvalio.ufs.designer.client.drawing.action.AddAction;
import com.evvalio.ufs.designer.client.drawing.action.Undoable;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.drawing.model.PageModel;
import com.evvalio.ufs.drawing.model.SelectionModel;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;

import java.awt.event.MouseEvent;

/**
 * this class is for quickly create element in the canvas
 */
public class SimpleAddInteractor implements MouseInteractor {

    protected DrawingCanvas _canvas;
    protected PageModel _model;
    protected SelectionModel _selectionModel;
    protected Primitive _primitiveToAdd;

    public SimpleAddInteractor(DrawingCanvas canvas, Primitive primitiveToAdd) {

        _canvas = canvas;
        // The page and selection models are read once here, so this interactor does not see a
        // later change of the canvas's current model.
        _model = canvas.getCurrentModel();
        _selectionModel = canvas.getSelectionModel();
        _primitiveToAdd = primitiveToAdd;
    }


    public void mouseDragged(MouseEvent e) {
        // Moves and drags correct only for zoom and do not snap, so the shown position can differ
        // from the one a release will use.
        int zoomedX = (int) _canvas.getZoomedCoord(e.getX());
        int zoomedY = (int) _canvas.getZoomedCoord(e.getY());
        updateStatusMessage("x0 = " + zoomedX + ", y0 = " + zoomedY);
    }

    public void mouseMoved(MouseEvent e) {
        int zoomedX = (int) _canvas.getZoomedCoord(e.getX());
        int zoomedY = (int) _canvas.getZoomedCoord(e.getY());
        updateStatusMessage("x0 = " + zoomedX + ", y0 = " + zoomedY);
    }

    public void mouseClicked(MouseEvent e) {
        // Do nothing.
    }

    public void mousePressed(MouseEvent e) {
        // Do nothing.
    }

    public void mouseReleased(MouseEvent e) {
        int zoomedX = (int) _canvas.getZoomedCoord(e.getX());
        int zoomedY = (int) _canvas.getZoomedCoord(e.getY());
        // Snapping is applied to the zoom-corrected model value, not to the raw screen coordinate.
        int mouseReleasedX = _canvas.getSnappedCoord(zoomedX);
        int mouseReleasedY = _canvas.getSnappedCoord(zoomedY);
        updateStatusMessage("x0 = " + mouseReleasedX + ", y0 = " + mouseReleasedY);
        // The same point is given as both corners of the new bounds.
        _primitiveToAdd.initBounds(mouseReleasedX, mouseReleasedY, mouseReleasedX, mouseReleasedY);
        // A subclass that returns false skips the add, but the interaction still completes and
        // focus still returns to the canvas below.
        if (setAdditionalPrimitiveConfig()) {
            AddAction addAction = new AddAction(_model, _selectionModel);
            // The action is applied first, so the undo entry, the edit event and both change
            // events all follow the finished add.
            _primitiveToAdd.doAction(addAction);
            if (addAction instanceof Undoable) {
                addAction.pushUndo(_canvas.getUndoManager());
            }
            addAction.fireEdit(_canvas);
            _model.fireModelChanged(_primitiveToAdd.getBoundingBox());
            _selectionModel.fireModelChanged(_primitiveToAdd.getBoundingBox());
        }
        _canvas.addInteractionCompleted();
        _canvas.getTransferFocusManager().grabFocus(_canvas);
    }

    /**
     * Hook for subclasses to further configure the primitive after its bounds are set; returning
     * false cancels the add.
     */
    protected boolean setAdditionalPrimitiveConfig() {
        return true;
    }

    public void mouseEntered(MouseEvent e) {
        // Do nothing.
    }

    public void mouseExited(MouseEvent e) {
        // Do nothing.
    }

    /**
     * Updates the status message shown by the canvas user.
     *
     * @param message The status message
     */
    protected void updateStatusMessage(String message) {
        _canvas.getCanvasUser().setStatusMessge("Add: " + message);
    }

}
