/*
 * Asks the canvas to align the centres of the current selection horizontally. The base class keeps
 * it enabled only while something is selected.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;

public class AlignMiddleHorizontally extends AbstractSelectionAction
{
    public AlignMiddleHorizontally(DrawingCanvas canvas)
    {
        super(canvas, "Align centres horizontally", DesignerIconFactory.Instance().getImageIcon("images/alignmiddlehorizicon.gif"));
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.alignSelectionMiddlesHorizontally();
    }
}
