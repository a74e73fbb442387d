/*
 * Asks the canvas to move the current selection in front of everything else. The base class
 * enables it only while something is selected.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;

public class OrderBringToFront extends AbstractSelectionAction
{
    public OrderBringToFront(DrawingCanvas canvas)
    {
        super(canvas, "Bring to front");
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.bringSelectionToFront();
    }
}
