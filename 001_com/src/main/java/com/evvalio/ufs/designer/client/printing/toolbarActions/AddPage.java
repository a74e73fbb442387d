package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.pageDesign.actions.printing.PrintPageActionEdit;
import com.evvalio.ufs.designer.client.printing.action.AddPagesAction;
import com.evvalio.ufs.designer.client.printing.action.AddPagesHolder;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.printing.model.PrintForm;
import com.evvalio.ufs.printing.model.PrintPage;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * An action used for adding a page to the print form.  The new page is added
 * after the current page.
 */
public class AddPage extends AbstractAction
{

  /**
   * The current canvas.
   */
  private DrawingCanvas _canvas;

  /**
   * Creates the action for the canvas.
   */
  public AddPage(DrawingCanvas canvas)
  {
    super("Add page");
    putValue(Action.ACCELERATOR_KEY, getKeyStroke());

    _canvas = canvas;
  }

  /**
   * Handles the execution of this action.
   * @param e not used.
   */
  public void actionPerformed(ActionEvent e)
  {
    PrintForm printForm = ((PrintCanvas) _canvas).getPrintPage().getPrintForm();
    PrintPage newPage = new PrintPage(printForm);
    newPage.intialise();
    PrintPage currentPage = ((PrintCanvas) _canvas).getPrintPage();
    int addAt = 0;
    if (currentPage != null)
    {
      addAt = printForm.getPageIndex(currentPage) + 1;
    }
    AddPagesAction addPageAction = new AddPagesAction(printForm, ( (PrintCanvas) _canvas));

    AddPagesHolder holder = new AddPagesHolder();
    holder.addPageAt(newPage, addAt);
    FormFunctionFrame frame = ((FormFunctionFrame) _canvas.getFunction());
    ComponentEditor editor = frame.getEditor();

    ArrayList<AddPagesHolder> holders = new ArrayList<AddPagesHolder> ();
    holders.add(holder);

    PrintPageActionEdit edit = new PrintPageActionEdit(editor, addPageAction, frame, _canvas, printForm.getName(), holders);
    editor.performEdit(edit);
  }

  /**
   * Returns the key stroke that this new page
   * action is linked to.
   * @return the keystroke (CTRL + N) for the new page action.
   */
  public static KeyStroke getKeyStroke()
  {
    return KeyStroke.getKeyStroke('N', InputEvent.CTRL_MASK);
  }
}
