/*
 * Adds a tick list primitive, configuring it through a TickListConfigDialog before the
 * AddInteractor base completes the add. The hook returns whether that dialog was confirmed.
 */
package com.evvalio.ufs.designer.client.printing.framework.input.interaction;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.AddInteractor;
import com.evvalio.ufs.designer.client.printing.framework.input.TickListConfigDialog;
import com.evvalio.ufs.printing.model.drawingElement.TickListPrimitive;

public class AddTickListInteractor extends AddInteractor
{
    //~ Constructors -----------------------------------------------------------

    /** Constructs a new Interactor object. */
    public AddTickListInteractor(DrawingCanvas p_canvas,
        TickListPrimitive primitiveToAdd)
    {
        super(p_canvas, primitiveToAdd);
    }

    //~ Methods ----------------------------------------------------------------

    protected boolean setAdditionalPrimitiveConfig()
    {
        // A zero-length selection array is passed, so the dialog starts with nothing preselected
        // for the new primitive.
        Object[] selection = new Object[0];
        TickListConfigDialog dialog =
                new TickListConfigDialog((TickListPrimitive) _primitiveToAdd, selection);
        if (dialog.isOk())
        {
            return true;
        } else
        {
            return false;
        }
    }
}
