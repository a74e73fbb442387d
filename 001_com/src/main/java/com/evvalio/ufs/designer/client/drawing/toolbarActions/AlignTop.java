/*
 * Asks the canvas to align the current selection along its top edge. The base class keeps it
 * enabled only while something is selected.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;

public class AlignTop extends AbstractSelectionAction
{
    public AlignTop(DrawingCanvas canvas)
    {
        super(canvas, "Align top", DesignerIconFactory.Instance().getImageIcon("images/aligntopicon.gif"));
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.alignSelectionTop();
    }
}
