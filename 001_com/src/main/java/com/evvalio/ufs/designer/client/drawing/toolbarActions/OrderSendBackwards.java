/*
 * Asks the canvas to move the current selection one step backwards. The base class enables it only
 * while something is selected.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;

public class OrderSendBackwards extends AbstractSelectionAction
{
    public OrderSendBackwards(DrawingCanvas canvas)
    {
        super(canvas, "Send backwards");
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.sendSelectionBackwards();
    }
}
