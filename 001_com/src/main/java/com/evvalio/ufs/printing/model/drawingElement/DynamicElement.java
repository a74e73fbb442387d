package com.evvalio.ufs.printing.model.drawingElement;

import com.evvalio.ufs.drawing.model.drawingElement.DrawingElement;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.FormUserState;

/**
    Drawing elements that implement the DynamicElement
    interface are responsible for constructing their own
    drawing elements for each page of dynamic content.
*/
public interface DynamicElement extends DrawingElement
{
    /**
        Creates the drawing elements for one page of
        dynamic content.
    */
    DrawingElement[] getNewDrawingElementsPerPage(FormUserState formUserState,
                                                    int dynamicPageIndex, int remainingCells,
                                                    int dynamicTableTotalSize)
                                                        throws FormException;

    /**
     * Whether dynamic content generation is enabled for this element.
     */
    boolean isDynamicEnabled();

    /**
     * Turns per-page dynamic content generation on or off for this element. isDynamicEnabled
     * reports the current setting.
     */
    void setDynamic(boolean enabled);
}
