/*
 * Adds a styled line primitive, changing only the rubber-banding mode the base AddInteractor uses
 * while drawing.
 */
package com.evvalio.ufs.designer.client.printing.framework.input.interaction;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.AddInteractor;
import com.evvalio.ufs.printing.model.drawingElement.LineStyledPrimitive;

public class AddStyledLineInteractor extends AddInteractor
{
    public AddStyledLineInteractor(DrawingCanvas p_canvas, LineStyledPrimitive primitiveToAdd)
    {
        super(p_canvas, primitiveToAdd);
    }

    /**
     * Overrides the rubber-banding mode reported to AddInteractor with the fixed value 1.
     */
    protected int getRubberBandingMode()
    {
        return 1;
    }
}
