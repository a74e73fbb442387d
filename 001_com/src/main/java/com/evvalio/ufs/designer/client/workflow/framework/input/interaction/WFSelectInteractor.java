/*
 * Adds workflow behaviour to selection on the canvas. While a line is dragged, it marks the node
 * under the pointer as an attachment candidate. A double click hands control to the clicked
 * element, and actions on the selection run on nodes before any other elements. The candidate is
 * cleared on every drag event and on release, so it lasts only for a single drag.
 */
package com.evvalio.ufs.designer.client.workflow.framework.input.interaction;

import com.evvalio.ufs.designer.client.drawing.action.AbstractUndoablePrimitiveAction;
import com.evvalio.ufs.designer.client.drawing.action.PrimitiveTypeAction;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.SelectionPopupMenu;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SelectInteractor;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.designer.client.workflow.framework.input.WFSelectionPopupMenu;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.drawing.model.drawingElement.LinePrimitiveI;
import com.evvalio.ufs.workflow.designer.model.WFSelectionModel;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFDrawingElementI;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFPrimitiveI;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Iterator;

/**
 * 
 * Adds workflow handling to selection: link attachment candidates while dragging,
 * double click on elements and node-first ordering of actions on the selection
 */
public class WFSelectInteractor extends SelectInteractor {
    public WFSelectInteractor(DrawingCanvas canvas) {
        super(canvas);
    }

    @Override
    protected SelectionPopupMenu getDefaultSelectionPopupMenu() {
        // The flag is true when there is no current selected element.
        return new WFSelectionPopupMenu(_currentSelectedModelElement == null, _canvas);
    }


    @Override
    public void mouseDragged(MouseEvent e) {
        super.mouseDragged(e);
        ((WFSelectionModel)_selectionModel).clearLineAttachmentCandidate();

        // Candidates are searched for only in drag mode 1, and only when the transformer's target
        // is a line. Otherwise the cleared state stays as it is and no change event is fired.
        if(_dragMode == 1 && _transformer != null && _transformer.getTarget() instanceof LinePrimitiveI) {
            int zoomedX = (int) _canvas.getZoomedCoord(e.getX());
            int zoomedY = (int) _canvas.getZoomedCoord(e.getY());
            DrawingElement element = _canvas.getCurrentModel().getElementAtPoint(zoomedX, zoomedY);
            if(element instanceof WFNodePrimitive) {
                WFNodePrimitive nodePrimitive = (WFNodePrimitive)element;
                ((WFSelectionModel)_selectionModel).setLineAttachmentCandidate(nodePrimitive);
                ((WFSelectionModel)_selectionModel).setEdgeAttachmentCandidate(nodePrimitive.getAttachmentPoint(new Point(zoomedX, zoomedY)));
            }
            _selectionModel.fireModelChanged();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // Only a double click on a current element whose supportsDoubleClick returns true does
        // anything. The element must implement both WFDrawingElementI and WFPrimitiveI, and the
        // canvas must be a WFCanvas, for the casts to succeed.
        if(e.getClickCount() == 2 && _currentSelectedModelElement != null &&
                ((WFDrawingElementI)_currentSelectedModelElement).supportsDoubleClick()) {
            ((WFPrimitiveI)_currentSelectedModelElement).doDoubleClick((WFCanvas)_canvas);
        }
    }


    @Override
    public void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        ((WFSelectionModel)_selectionModel).clearLineAttachmentCandidate();
    }

    /**
     * This function applies an action to elements in the selection
     *
     */
    @Override
    protected boolean actOnSelection(PrimitiveTypeAction action) {

        if (action instanceof AbstractUndoablePrimitiveAction) {
            // The undo item name is the element's own undo name when exactly one element is
            // selected, and "selection" otherwise, including for an empty selection.
            if (_selectionModel.elementCount() == 1) {
                ((AbstractUndoablePrimitiveAction) action).setItemName((_selectionModel.getElements().get(0)).getUndoPrimitiveName());
            } else {
                ((AbstractUndoablePrimitiveAction) action).setItemName("selection");
            }
        }

        // The selection is walked twice, first for nodes and then for everything else. If the
        // selection iterates as link L and then node A, the action runs on A before L.
        for (Iterator iter = _selectionModel.getElementsIter(); iter.hasNext();) {
            DrawingElement modelElement = (DrawingElement) iter.next();
            if(modelElement instanceof WFNodePrimitive) {
                modelElement.doAction(action);
            }
        }
        for (Iterator iter = _selectionModel.getElementsIter(); iter.hasNext();) {
            DrawingElement modelElement = (DrawingElement) iter.next();
            if(!(modelElement instanceof WFNodePrimitive)) {
                modelElement.doAction(action);
            }
        }

        if (action instanceof AbstractUndoablePrimitiveAction) {
            // The edit is fired for any selection of more than one element; for a single element
            // or an empty selection, it is fired only when the action reports itself complete.
            if (_selectionModel.getElements().size() > 1 || action.actionComplete()) {
                ((AbstractUndoablePrimitiveAction) action).fireEdit(_canvas);
            }
        }

        // Always reports the action as handled.
        return true;
    }
}
