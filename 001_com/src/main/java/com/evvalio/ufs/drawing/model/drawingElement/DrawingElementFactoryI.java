package com.evvalio.ufs.drawing.model.drawingElement;

import com.evvalio.ufs.drawing.model.PageModel;

public interface DrawingElementFactoryI
{
    /**
     * Creates a drawing element ready to receive data from the import transport processor.
     * The Return type of this method is core because the intermediate children that extend DrawingElement can be 
     * defination as GenericComposite, GroupedDrawingElement etc.
     * 
     * The ID is set accoring to how the element is represented in the model.
     */
    public DrawingElement createDrawingElementForImport(int id, int elementType, PageModel model);
}
