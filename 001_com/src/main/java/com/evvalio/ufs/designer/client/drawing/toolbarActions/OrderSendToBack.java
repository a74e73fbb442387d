/*
 * Asks the canvas to move the current selection behind everything else. The base class enables it
 * only while something is selected.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;

public class OrderSendToBack extends AbstractSelectionAction
{
    public OrderSendToBack(DrawingCanvas canvas)
    {
        super(canvas, "Send to back");
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.sendSelectionToBack();
    }
}
