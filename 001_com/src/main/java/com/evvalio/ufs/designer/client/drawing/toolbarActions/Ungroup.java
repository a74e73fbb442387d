/*
 * Asks the canvas to ungroup the current selection. The base class enables it only while something
 * is selected.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;

public class Ungroup extends AbstractSelectionAction
{
    public Ungroup(DrawingCanvas canvas)
    {
        super(canvas, "Ungroup");
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.ungroupSelection();
    }
}
