/*
 * Asks the canvas to redo its last action. The enabled state is never changed here, so it stays
 * enabled, as a new Swing action starts.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class Redo
    extends AbstractAction
{

    private DrawingCanvas _canvas = null;

    public Redo(DrawingCanvas canvas)
    {
        super("Redo");
        _canvas = canvas;
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.redoLastAction();
    }
}
