/*
 * Toolbar action that lets the user place a total-page-count element on the print page being
 * edited. The base add action supplies the label and icon, and getInteractor hands it an
 * interactor that carries a new NumberOfPagesPrimitive bound to the canvas's current model.
 */
package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.AddInteractor;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.drawingElement.NumberOfPagesPrimitive;

public class AddTotalNumPages extends AbstractAddAction
{
    public AddTotalNumPages(DrawingCanvas canvas)
    {
        super(canvas,
            "Add total number of pages",
            DesignerIconFactory.Instance().getImageIcon("images/totalnumpagesicon.gif")
        );
    }

    protected SimpleAddInteractor getInteractor()
    {
        // The cast assumes the canvas currently holds a PrintPageModel; any other model type
        // throws ClassCastException here.
        return new AddInteractor(_canvas, new NumberOfPagesPrimitive((PrintPageModel)_canvas.getCurrentModel()));
    }
}
