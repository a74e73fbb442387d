/*
 * Asks the canvas to align the centres of the current selection vertically. The base class keeps
 * it enabled only while something is selected.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;

public class AlignMiddleVertically extends AbstractSelectionAction
{
    public AlignMiddleVertically(DrawingCanvas canvas)
    {
        super(canvas, "Align centres vertically", DesignerIconFactory.Instance().getImageIcon("images/alignmiddleverticon.gif"));
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.alignSelectionMiddlesVertically();
    }
}
