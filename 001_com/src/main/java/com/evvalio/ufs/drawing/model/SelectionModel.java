package com.evvalio.ufs.drawing.model;

import com.evvalio.ufs.designer.client.drawing.action.DragDrawAction;
import com.evvalio.ufs.designer.client.drawing.framework.lbtActor.LBTActor;
import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Holds the currently selected elements and paints them over the canvas. It is also its own
 * clipboard and drag payload, offering exactly one DataFlavor.
 */
public class SelectionModel extends AbstractDrawingModel implements DrawingMode, Transferable
{
    // Drawing mode.
    protected int _drawingMode = 0;

    // Supported Flavors.
	private static final String SELECTION_MODEL = "SelectionModel";
    /**
     * Built from a Class, so the flavor's MIME type is the serialized-object type with
     * SelectionModel as the representation class. "SelectionModel" is only the human-readable
     * name.
     */
    public final static DataFlavor SELECTION_MODEL_FLAVOR = new DataFlavor(SelectionModel.class, SELECTION_MODEL);
    private DataFlavor[] _supportedFlavors = { SELECTION_MODEL_FLAVOR };

    public void drawOnCanvas(Graphics2D g2)
    {
        // Draw each of the selected elements.
        Iterator iter = _elements.iterator();
        while (iter.hasNext()) {
            DrawingElement drawingElement = (DrawingElement) iter.next();

            // Draw the element selected.
            drawingElement.drawSelected(g2);

            // If we're in 'drag-drawing' mode then create a 'DragDrawAction'
            // and do it on the element.
            if (_drawingMode == 1)
            {
                // A new action is made per element, each bound to the same Graphics2D.
                DragDrawAction dragDraw = new DragDrawAction(g2);
                drawingElement.doAction(dragDraw);
            }
        }
    }

    public void setDrawingMode(int drawingMode) {
        _drawingMode = drawingMode;
    }

    /**
     * Returns the list of objects in the Selection Model. This is NOT the actual list.
     * In fact this is not even a deep clone. It is a new array list, but with the same elements of the model.
     */
    public Collection getElementsShallowCopy()
    {
        // Removing from or adding to this list leaves the selection untouched. Changing an element
        // inside it changes the selected element itself.
        ArrayList cloneList = new ArrayList();
        Iterator iter = getElementsIter();
        while(iter.hasNext())
        {
            cloneList.add(iter.next());
        }
        return cloneList;
    }

    /**
     * Returns the transformer of the element whose transformer stands in the specified point.
     */
    public LBTActor getTransformerAt(int x, int y)
    {
        // Elements are tried in iteration order and the first hit wins. An empty selection or no
        // hit gives null.
        Iterator iter = _elements.iterator();
        while (iter.hasNext())
        {
            DrawingElement drawingElement = (DrawingElement) iter.next();
            LBTActor transformer = drawingElement.getTransformerAt(x, y);

            // A non-null transformer from an element stops the search, so elements later in the
            // order are never asked.
            if (transformer != null)
            {
                return transformer;
            }
        }

        return null;
    }

    /**
     * Returns the primitives of all the selected elements.
     */
    public Collection getPrimitives()
    {
        // Primitives are appended per element in selection order with no duplicate check. An empty
        // selection gives an empty list.
        ArrayList primitives = new ArrayList();
        Iterator iter = _elements.iterator();
        while (iter.hasNext())
        {
            DrawingElement drawingElement = (DrawingElement) iter.next();
            primitives.addAll(drawingElement.getPrimitives());
        }
        return primitives;
    }

    /****************************************************************
    *
    *
    *  Implementation of the Transferable interface.
    *
    *
    ****************************************************************
    */

    /** Returns an array of flavors in which this Transferable
        can provide the data. SelectionModel supports the SELECTION_MODEL_FLAVOR
    */

    public synchronized DataFlavor[] getTransferDataFlavors()
    {
        return _supportedFlavors;
    }

    /** Returns true if the data flavor is supported.
        This implementation returns true if the flavor is SELECTION_MODEL_FLAVOR
      * @param flavor flavor to query
      * @return whether or not the DataFlavor is supported
     */
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        // A null flavor throws NullPointerException here, because equals is called on the
        // argument.
        return (flavor.equals(SELECTION_MODEL_FLAVOR));
    }

    /** Returns an object containing the data to be transferred.
        The class of the object returned is defined by the representation
        class of flavor.
        For SelectionModels the only flavor is SELECTION_MODEL_FLAVOR, this
        returns a deep copy of the SelectionModel.
      * @param flavor flavor of data to be transferred
      * @return the object that is the representative in the requested flavor
     */
    public synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
        if (isDataFlavorSupported(flavor))
        {
            // Hands out getDeepCopy() instead of this instance, so the receiver does not hold the
            // live selection.
            return getDeepCopy();
        }
        else
        {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    /**
     * Left empty, so a selection keeps its elements exactly as they are.
     */
    public void populateElements(HashMap elementsMap) {
        // do nothing.
    }

    public void addAllElements(Collection elements) {
        // Elements are added as given. No id, model or group is updated.
        _elements.addAll(elements);
    }

    public void removeAllElements() {
        _elements.clear();
    }

}
