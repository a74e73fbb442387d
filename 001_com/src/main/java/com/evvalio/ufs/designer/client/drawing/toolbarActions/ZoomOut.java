/*
 * Multiplies the canvas zoom scale by 0.8 on each firing, so 1.0 becomes 0.8 and then 0.64. Since
 * 1.2 × 0.8 = 0.96, zooming in then out lands at 0.96, not back at 1.0.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ZoomOut    extends AbstractAction
{

    private DrawingCanvas _canvas = null;

    public ZoomOut(DrawingCanvas canvas)
    {
        super("Zoom out", DesignerIconFactory.Instance().getImageIcon("images/zoomouticon.gif"));
        _canvas = canvas;
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.setZoomScale(_canvas.getZoomScale() * 0.8D);
    }
}
