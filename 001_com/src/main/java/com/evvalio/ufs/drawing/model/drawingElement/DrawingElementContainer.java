package com.evvalio.ufs.drawing.model.drawingElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public interface DrawingElementContainer
{

    public void addElement(DrawingElement element);
    
    public Iterator getElementsIter();

    public List getElements();

    /**
     * Takes a typed ArrayList, while getElements returns a raw List.
     */
    public void setElements(ArrayList<DrawingElement> elements);

    public void removeElement(DrawingElement element);

    public boolean containsElement(DrawingElement element);

    public int elementCount();

    /** The elements are initially stored in the form they come from the database. However this array denotes their
     * current values.
     * The elements must be populated with these values before being passed as the model.
     * The elements'attributes are set after execution in a special method in PageModel.postExecution.
     * (because elements may not be able to keep up with model updates and are chosen to be updated manually.
     */
    public void populateElements(HashMap elements);

}
