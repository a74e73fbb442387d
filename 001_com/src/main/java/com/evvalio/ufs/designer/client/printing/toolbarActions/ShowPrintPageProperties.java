/*
 * Selection action that opens the print page properties dialog for the canvas. The dialog is only
 * constructed and no reference to it is kept. The cast to PrintCanvas is checked when the action
 * fires, not at construction.
 */
package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractSelectionAction;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.input.PrintPagePropertiesDialog;

import java.awt.event.ActionEvent;

public class ShowPrintPageProperties extends AbstractSelectionAction
{
    public ShowPrintPageProperties(DrawingCanvas canvas)
    {
        super(canvas, "Edit page properties...");
    }

    public void actionPerformed(ActionEvent e)
    {
        new PrintPagePropertiesDialog((PrintCanvas)_canvas);
    }
}
