/*
 * Checks that a DrawingLayer passes a changed model rectangle to Swing's RepaintManager scaled by
 * the canvas zoom. A RepaintManager subclass records the last dirty region, and the current
 * manager is cleared in finally so later tests do not inherit it.
 */
package com.evvalio.ufs.designer.client.drawing.framework;

import static org.junit.Assert.assertEquals;

import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.drawing.model.ModelChangedEvent;

import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.RepaintManager;

import org.junit.Test;

public class DrawingCanvasTest
{
    @Test
    public void aChangedRectIsRepaintedZoomed()
    {
        final Rectangle dirty = new Rectangle();
        RepaintManager.setCurrentManager(new RepaintManager() {
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                dirty.setBounds(x, y, w, h);
            }
        });
        try {
            PrintCanvas canvas = new PrintCanvas(null, null);
            canvas._zoomScale = 2.0d;
            DrawingCanvas.DrawingLayer layer = canvas.new DrawingLayer(canvas);
            layer.setSize(500, 500);
            // With zoom 2.0 the model rect (10,20,30,40) becomes (20,40,60,80), with both position
            // and size doubled.
            layer.modelChanged(new ModelChangedEvent(this, new Rectangle(10, 20, 30, 40)));
            assertEquals(new Rectangle(20, 40, 60, 80), dirty);
        }
        finally {
            RepaintManager.setCurrentManager(null);
        }
    }
}
