/*
 * Places a new split node at the snapped point where the mouse is released and adds it to the
 * drawing model as one edit. It then repaints an area that covers both the split node and its join
 * primitive. This replaces the inherited release handling of SimpleAddInteractor.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input.interaction;

import com.evvalio.ufs.designer.client.drawing.action.AddAction;
import com.evvalio.ufs.designer.client.drawing.action.Undoable;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.drawing.model.drawingElement.Primitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.SplitNodePrimitive;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Overriding this interactor to keep the join primitive with the newly created SplitNodePrimitive
 */
public class AddSplitNodeInteractor extends SimpleAddInteractor {
	public AddSplitNodeInteractor(DrawingCanvas canvas, Primitive primitiveToAdd) {
		super(canvas, primitiveToAdd);
	}

    @Override
    public void mouseReleased(MouseEvent e) {
        // Any other primitive is ignored outright, and in that case the interaction is not marked
        // completed and focus is not grabbed.
        if(!(_primitiveToAdd instanceof SplitNodePrimitive)) {
            return;
        }
        SplitNodePrimitive splitNode = (SplitNodePrimitive)_primitiveToAdd;
        // Translate mouse coords into zoomed canvas coords
        int zoomedX = (int)_canvas.getZoomedCoord(e.getX());
        int zoomedY = (int)_canvas.getZoomedCoord(e.getY());
        int mouseReleasedX = _canvas.getSnappedCoord(zoomedX);
        int mouseReleasedY = _canvas.getSnappedCoord(zoomedY);
        updateStatusMessage("x0 = " + mouseReleasedX + ", y0 = " + mouseReleasedY);
        // The bounds start as a zero-size rectangle at the snapped release point.
        splitNode.initBounds(mouseReleasedX,
                             mouseReleasedY,
                             mouseReleasedX,
                             mouseReleasedY);

        // sets additional configuration - if current primitive can be added...
        if (setAdditionalPrimitiveConfig()) {
            AddAction addAction = new AddAction(_model, _selectionModel);
            splitNode.doAction(addAction);
            if (addAction instanceof Undoable)
                addAction.pushUndo(_canvas.getUndoManager());
            addAction.fireEdit(_canvas);

            // The repaint area is the union of the two boxes, so the join primitive is redrawn
            // along with the split node even though only the split node received the add action.
            Rectangle changedRectangle = splitNode.getBoundingBox().union(splitNode.getJoinPrimitive().getBoundingBox());

            _model.fireModelChanged(changedRectangle);
            _selectionModel.fireModelChanged(changedRectangle);
        }
        // These two steps run whether or not setAdditionalPrimitiveConfig allowed the node to be
        // added.
        _canvas.addInteractionCompleted();
        _canvas.getTransferFocusManager().grabFocus(_canvas);

    }
}
