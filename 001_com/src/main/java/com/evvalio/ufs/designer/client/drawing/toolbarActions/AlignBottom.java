/*
 * Asks the canvas to align the current selection along its bottom edge. The base class keeps it
 * enabled only while something is selected.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;

public class AlignBottom extends AbstractSelectionAction
{
    public AlignBottom(DrawingCanvas canvas)
    {
        super(canvas, "Align bottom", DesignerIconFactory.Instance().getImageIcon("images/alignbottomicon.gif"));
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.alignSelectionBottom();
    }
}
