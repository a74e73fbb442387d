/*
 * Resets the canvas zoom to a scale of 1.0 whatever the current scale is, so 1.44 or 0.64 goes
 * straight back to 1.0. This action never changes its enabled state.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ZoomActualSize
    extends AbstractAction
{

    private DrawingCanvas _canvas = null;

    public ZoomActualSize(DrawingCanvas canvas)
    {
        super("Actual size", DesignerIconFactory.Instance().getImageIcon("images/zoomactualsizeicon.gif"));
        _canvas = canvas;
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.setZoomScale(1.00D);
    }
}
