package com.evvalio.ufs.designer.client.drawing.action;

import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;

/**RootTypeActions obtain reference to a DrawingElement
 *
 *
 */
public interface RootTypeAction {
    /**
     * Acts on a whole DrawingElement, unlike PrimitiveTypeAction.
     */
    public void actOn(DrawingElement de);
}
