/*
 * Multiplies the canvas zoom scale by 1.2 on each firing, so 1.0 becomes 1.2 and then 1.44. This
 * action applies no upper cap of its own.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ZoomIn
    extends AbstractAction
{

    private DrawingCanvas _canvas = null;

    public ZoomIn(DrawingCanvas canvas)
    {
        super("Zoom in", DesignerIconFactory.Instance().getImageIcon("images/zoominicon.gif"));
        _canvas = canvas;
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.setZoomScale(_canvas.getZoomScale() * 1.2D);
    }
}
