/*
 * Asks the canvas to group the current selection. The base class enables it only while something
 * is selected.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;

public class Group extends AbstractSelectionAction
{
    public Group(DrawingCanvas canvas)
    {
        super(canvas, "Group");
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.groupSelection();
    }
}
