/*
 * Asks the canvas to undo its last action. The enabled state is never changed here, so it stays
 * enabled, as a new Swing action starts.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class Undo extends AbstractAction
{

    private DrawingCanvas _canvas = null;

    public Undo(DrawingCanvas canvas)
    {
        super("Undo");
        _canvas = canvas;
    }

    public void actionPerformed(ActionEvent e)
    {
        _canvas.undoLastAction();
    }
}
