/*
 * Toolbar action with its own icon that opens the master page properties dialog for the print
 * canvas. The canvas is cast to PrintCanvas in the constructor, so creating the action with any
 * other canvas type throws ClassCastException.
 */
package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.input.MasterPagePropertiesDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ShowMasterPageProperties extends AbstractAction
{
    PrintCanvas _canvas;

    public ShowMasterPageProperties(DrawingCanvas canvas)
    {
        super("Edit master page properties...", DesignerIconFactory.Instance().getImageIcon("images/masterpagepropertiesicon.gif"));
        _canvas = (PrintCanvas)canvas;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Only the dialog's constructor is called here; no reference to the dialog is kept.
        new MasterPagePropertiesDialog(_canvas);
    }
}
