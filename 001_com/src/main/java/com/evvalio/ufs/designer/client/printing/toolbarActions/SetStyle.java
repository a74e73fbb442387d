/*
 * Selection action that hands the whole job to the print canvas, which applies a style to its
 * current selection. The canvas passed in must be a PrintCanvas, or actionPerformed throws
 * ClassCastException.
 */
package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractSelectionAction;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;

import java.awt.event.ActionEvent;

public class SetStyle extends AbstractSelectionAction
{
    public SetStyle(DrawingCanvas canvas)
    {
        super(canvas, "Edit style...");
    }

    public void actionPerformed(ActionEvent e)
    {
        ((PrintCanvas)_canvas).setStyleOnSelection();
    }
}
