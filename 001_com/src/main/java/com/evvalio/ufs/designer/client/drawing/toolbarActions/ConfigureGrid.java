/*
 * Opens grid settings by building a new dialog over the canvas's grid object each time it fires.
 * The dialog instance is not kept here, and this action never changes its own enabled state.
 */
package com.evvalio.ufs.designer.client.drawing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.GridConfigDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ConfigureGrid
    extends AbstractAction
{

    private DrawingCanvas _canvas = null;

    public ConfigureGrid(DrawingCanvas canvas)
    {
        super("Configure grid...", DesignerIconFactory.Instance().getImageIcon("images/gridicon.gif"));
        _canvas = canvas;
    }

    public void actionPerformed(ActionEvent e)
    {
        new GridConfigDialog(_canvas.getGrid());

    }
}
