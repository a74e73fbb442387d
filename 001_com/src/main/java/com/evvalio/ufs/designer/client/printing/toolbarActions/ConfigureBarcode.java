/*
 * Selection action that opens the barcode configuration dialog for one barcode primitive. The
 * caller must store the target with setBarcode before the action fires, because actionPerformed
 * passes whatever _barcode holds to the dialog, including null.
 */
package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractSelectionAction;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.input.BarcodeConfigDialog;
import com.evvalio.ufs.printing.model.drawingElement.BarcodePrimitive;

import java.awt.event.ActionEvent;

public class ConfigureBarcode extends AbstractSelectionAction
{
    /**
     * Barcode the dialog will edit; it stays null until setBarcode is called.
     */
    private BarcodePrimitive _barcode = null;

    public ConfigureBarcode(DrawingCanvas canvas)
    {
        super(canvas, "Configure barcode...");
    }

    public BarcodePrimitive getBarcode()
    {
        return _barcode;
    }
    public void setBarcode(BarcodePrimitive primitive)
    {
        _barcode = primitive;
    }

    public void actionPerformed(ActionEvent e)
    {
        // A NullPointerException raised while building the dialog is caught and ignored, so the
        // action then ends without showing anything.
        try
        {
            new BarcodeConfigDialog((PrintCanvas)_canvas, _barcode, false);
        }
        catch(NullPointerException npe)
        {
        }
    }
}
