/*
 * Deletes the print pages selected in the print pages panel as a single edit. actionPerformed goes
 * from the canvas to its FormEditor and stops if the panel is absent or the selection is empty. It
 * refuses any deletion that would leave the form with no pages. Otherwise it wraps the selected
 * pages in a DeletePagesHolder, bundles that with a DeletePagesAction into a PrintPageActionEdit
 * and passes the edit to the editor's performEdit. The Delete key is installed as the accelerator.
 */
package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.componentDesign.FormEditor;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.pageDesign.actions.printing.PrintPageActionEdit;
import com.evvalio.ufs.designer.client.printing.action.DeletePagesAction;
import com.evvalio.ufs.designer.client.printing.action.DeletePagesHolder;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.PrintPageSelection;
import com.evvalio.ufs.designer.client.printing.framework.PrintPagesPanel;
import com.evvalio.ufs.printing.model.PrintForm;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class DeletePage extends AbstractAction
{
    private DrawingCanvas _canvas;

    public DeletePage(DrawingCanvas canvas)
    {
        super("Delete page(s)");
        // Delete with no modifiers becomes the accelerator; getKeyStroke is static so other code
        // can reuse the same binding.
        putValue(AbstractAction.ACCELERATOR_KEY, getKeyStroke());

        _canvas = canvas;
    }

    public void actionPerformed(ActionEvent e)
    {
        // Assumes the canvas is a PrintCanvas whose form function's editor is a FormEditor;
        // otherwise these casts throw ClassCastException.
        FormEditor editor = (FormEditor)((PrintCanvas)_canvas).getFormFunction().getEditor();
        PrintPagesPanel printPagesPanel = editor.getPrintPagesView().getPrintPagesPanel();

        if (printPagesPanel != null)
        {
            PrintPageSelection pageSelection = printPagesPanel.getPrintPageSelection();
            if (!pageSelection.isEmpty())
            {
                PrintForm printForm = ((PrintCanvas)_canvas).getPrintPage().getPrintForm();
                DeletePagesAction deletePageAction = null;
                deletePageAction = new DeletePagesAction(printForm, (PrintCanvas)_canvas);

                // Selecting as many pages as the form holds, for example 4 of 4, is refused; 3 of
                // 4 passes.
                if (pageSelection.getPages().size() >= printForm.getPageCount())
                {
                    DesignerHelper.displayErrorMessage(null, "A print form must have at least one print page");
                }
                else
                {
                    // The holder wraps the selection's page list, and it goes into a one-element
                    // list because PrintPageActionEdit takes a list of holders.
                    DeletePagesHolder holder = new DeletePagesHolder(pageSelection.getPages());
                    FormFunctionFrame frame = (FormFunctionFrame)editor.getFunctionFrame();
                    ArrayList<DeletePagesHolder> holders = new ArrayList<DeletePagesHolder>();

                    holders.add(holder);

                    PrintPageActionEdit edit = new PrintPageActionEdit(editor, deletePageAction, frame, printPagesPanel, printForm.getName(), holders);
                    // The deletion is not run here directly; it is handed to the editor as an edit
                    // together with the frame, panel and form name.
                    editor.performEdit(edit);
                }
            }
        }
    }

    public static KeyStroke getKeyStroke()
    {
        return KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    }

}
