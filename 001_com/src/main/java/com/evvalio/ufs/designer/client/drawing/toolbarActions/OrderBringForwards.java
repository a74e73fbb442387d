/*
 * Asks the canvas to move the current selection one step forwards. The base class enables it only
 * while something is selected.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;

public class OrderBringForwards extends AbstractSelectionAction
{
    public OrderBringForwards(DrawingCanvas canvas)
    {
        super(canvas, "Bring forwards");
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.bringSelectionForwards();
    }
}
