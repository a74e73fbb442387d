/*
 * Asks the canvas to align the current selection along its left edge. The base class keeps it
 * enabled only while something is selected.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;

public class AlignLeft extends AbstractSelectionAction
{
    public AlignLeft(DrawingCanvas canvas)
    {
        super(canvas, "Align left", DesignerIconFactory.Instance().getImageIcon("images/alignlefticon.gif"));
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.alignSelectionLeft();
    }
}
