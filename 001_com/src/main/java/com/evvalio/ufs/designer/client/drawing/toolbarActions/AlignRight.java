/*
 * Asks the canvas to align the current selection along its right edge. The base class keeps it
 * enabled only while something is selected.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;

public class AlignRight extends AbstractSelectionAction
{
    public AlignRight(DrawingCanvas canvas)
    {
        super(canvas, "Align right", DesignerIconFactory.Instance().getImageIcon("images/alignrighticon.gif"));
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.alignSelectionRight();
    }
}
