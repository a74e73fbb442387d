/*
 * Cut action for whole print pages selected in the print pages panel, rather than for drawing
 * elements. actionPerformed reaches the panel through the canvas's form editor and does nothing
 * when the panel is absent or no page is selected. If the selection covers every page of the form,
 * it shows an error instead, because a form must keep at least one page. Otherwise it falls
 * through to the inherited Cut behaviour.
 */
package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.TransferFocusManager;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.Cut;
import com.evvalio.ufs.designer.client.printing.action.DeletePagesAction;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.PrintPageSelection;
import com.evvalio.ufs.designer.client.printing.framework.PrintPagesPanel;
import com.evvalio.ufs.printing.model.PrintForm;

import java.awt.event.ActionEvent;

public class CutPage extends Cut
{
    /**
     * Kept here because the Cut superclass receives only the read-only flag, not the canvas.
     */
    private DrawingCanvas canvas;

    public CutPage(DrawingCanvas canvas, TransferFocusManager focusManager)
    {
        // The superclass gets the read-only state as a value captured at construction time.
        super(canvas.isReadOnly(),focusManager);

        this.canvas = canvas;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Assumes the canvas is a PrintCanvas whose form function's editor is a FormEditor;
        // otherwise these casts throw ClassCastException.
        FormEditor editor = (FormEditor)((PrintCanvas)canvas).getFormFunction().getEditor();
        PrintPagesPanel printPagesPanel = editor.getPrintPagesView().getPrintPagesPanel();

        if (printPagesPanel != null)
        {
            PrintPageSelection pageSelection = printPagesPanel.getPrintPageSelection();
            if (!pageSelection.isEmpty())
            {
                PrintForm printForm = ((PrintCanvas)canvas).getPrintPage().getPrintForm();
                new DeletePagesAction(printForm, (PrintCanvas)canvas);

                // Example: in a form with 3 pages, selecting all 3 trips this check, while
                // selecting 2 lets the cut go ahead.
                if (pageSelection.getPages().size() >= printForm.getPageCount())
                {
                    DesignerHelper.displayErrorMessage(null, "A print form must have at least one print page");
                }
                else
                {
                    super.actionPerformed(e);
                }
            }
        }
    }
}
