/*
 * Adds a barcode primitive to the canvas, using a BarcodeConfigDialog on the print canvas to
 * configure the new primitive. The hook tells the AddInteractor base class whether the dialog was
 * confirmed.
 */
package com.evvalio.ufs.designer.client.printing.framework.input.interaction;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.AddInteractor;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.input.BarcodeConfigDialog;
import com.evvalio.ufs.printing.model.drawingElement.BarcodePrimitive;

public class AddBarcodeInteractor extends AddInteractor
{
    /** Constructs a new Interactor object. */
    public AddBarcodeInteractor(DrawingCanvas p_canvas, BarcodePrimitive primitiveToAdd)
    {
        super(p_canvas, primitiveToAdd);
    }

    protected boolean setAdditionalPrimitiveConfig()
    {
        BarcodeConfigDialog dialog = new BarcodeConfigDialog((PrintCanvas)_canvas,(BarcodePrimitive)_primitiveToAdd,true);
        // isOk is read straight after construction. True only when the dialog reports OK; any
        // other outcome returns false.
        if(dialog.isOk())
        {
            return true;
        }
        else
        {
            return false;
        }
    }
}
