/*
 * Toolbar action with its own icon that opens the styles library management dialog. The dialog
 * receives the canvas user, which must be a MasterPageFunctionFrame. The constructor cast fails at
 * once for a canvas that is not a PrintCanvas, while the frame cast fails only when the action
 * fires.
 */
package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.MasterPageFunctionFrame;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.input.ManageStylesLibraryDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ManageStylesLibrary extends AbstractAction
{
    /**
     * Package-visible field that holds the canvas already cast to PrintCanvas.
     */
    PrintCanvas _canvas;

    public ManageStylesLibrary(DrawingCanvas canvas)
    {
        super("Manage styles library...", DesignerIconFactory.Instance().getImageIcon("images/styleslibraryicon.gif"));
        _canvas = (PrintCanvas)canvas;
    }

    public void actionPerformed(ActionEvent e)
    {
        new ManageStylesLibraryDialog((MasterPageFunctionFrame)_canvas.getCanvasUser());
    }
}
