/*
 * Draws a new workflow link with the mouse and attaches its ends to the nodes under the press and
 * release points. mousePressed places the first end. mouseMoved and mouseDragged keep the
 * selection model's attachment candidate set to the node under the pointer. mouseReleased places
 * the second end and adds the link as an undoable edit. The primitive being added is cast to
 * WFLinkPrimitive and its ends to WFLineEnd, so it must be of those types.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input.interaction;

import com.evvalio.ufs.designer.client.drawing.action.AddAction;
import com.evvalio.ufs.designer.client.drawing.action.Undoable;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.AddLineInteractor;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.LinePrimitive;
import com.evvalio.ufs.workflow.designer.model.WFSelectionModel;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLineEnd;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLinkPrimitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;

import java.awt.Point;
import java.awt.event.MouseEvent;

public class AddWFLineInteractor extends AddLineInteractor {
    public AddWFLineInteractor(DrawingCanvas canvas, LinePrimitive primitiveToAdd) {
        super(canvas, primitiveToAdd);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);

        // Translate mouse coords into zoomed canvas coords
        int zoomedX = (int) _canvas.getZoomedCoord(e.getX());
        int zoomedY = (int) _canvas.getZoomedCoord(e.getY());
        WFLineEnd end1 = (WFLineEnd) ((WFLinkPrimitive) _primitiveToAdd).getEnd1();
        // The end takes the zoomed but unsnapped point, so it sits exactly where the user pressed
        // rather than at the snapped coordinate.
        end1.setLocation(zoomedX, zoomedY);
        end1.checkAndSetAttachedNodeForEnd();
    }

    @Override
    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
        checkForNode(e);
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
        checkForNode(e);
    }

    private void checkForNode(MouseEvent e) {
        // Clear the previous line attachment candidate
        ((WFSelectionModel)_selectionModel).clearLineAttachmentCandidate();

        int zoomedX = (int) _canvas.getZoomedCoord(e.getX());
        int zoomedY = (int) _canvas.getZoomedCoord(e.getY());
        DrawingElement element = _canvas.getCurrentModel().getElementAtPoint(zoomedX, zoomedY);
        if(element instanceof WFNodePrimitive) {
            WFNodePrimitive nodePrimitive = (WFNodePrimitive)element;
            ((WFSelectionModel)_selectionModel).setLineAttachmentCandidate(nodePrimitive);
            ((WFSelectionModel)_selectionModel).setEdgeAttachmentCandidate(nodePrimitive.getAttachmentPoint(new Point(zoomedX, zoomedY)));
        }
        // The change event is fired on every move, whether or not a node was found, so listeners
        // can redraw both a newly set candidate and one that was just cleared.
        _selectionModel.fireModelChanged();
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        int zoomedX = (int) _canvas.getZoomedCoord(e.getX());
        int zoomedY = (int) _canvas.getZoomedCoord(e.getY());
        _canvas.stopRubberBanding();
        int mouseReleasedX = _canvas.getSnappedCoord(zoomedX);
        int mouseReleasedY = _canvas.getSnappedCoord(zoomedY);
        int width = mouseReleasedX - _mousePressedX;
        int height = mouseReleasedY - _mousePressedY;
        // A release whose snapped position equals the press position adds nothing. For example,
        // with _mousePressedX and _mousePressedY at 40 and a release that snaps to (40, 40), width
        // and height are both 0, so no link is added, but the interaction still completes below.
        if (width != 0 || height != 0) {
            updateStatusMessage("x0 = " + _mousePressedX
                    + ", y0 = " + _mousePressedY
                    + ", width = " + width
                    + ", height = " + height);
            WFLineEnd end2 = (WFLineEnd) ((WFLinkPrimitive) _primitiveToAdd).getEnd2();
            // Unlike the size check, which uses snapped coordinates, the second end takes the
            // unsnapped zoomed release point.
            end2.setLocation(zoomedX, zoomedY);
            end2.checkAndSetAttachedNodeForEnd();
            AddAction addAction = new AddAction(_model, _selectionModel);
            _primitiveToAdd.doAction(addAction);
            if(addAction instanceof Undoable)
                addAction.pushUndo(_canvas.getUndoManager());
            // Un-set all the line attachment candidates
            ((WFSelectionModel)_selectionModel).clearLineAttachmentCandidate();
            addAction.fireEdit(_canvas);

            _model.fireModelChanged(_primitiveToAdd.getBoundingBox());
            _selectionModel.fireModelChanged(_primitiveToAdd.getBoundingBox());
        }
        _canvas.addInteractionCompleted();
        _canvas.getTransferFocusManager().grabFocus(_canvas);
    }
}
