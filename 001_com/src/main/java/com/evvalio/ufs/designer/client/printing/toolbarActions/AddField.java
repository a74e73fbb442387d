package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;
import com.evvalio.ufs.designer.client.printing.framework.input.AddFieldsDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for adding fields of the form function into the current
 * page.
 */
public class AddField extends AbstractAction
{


  /**
   * The drawing canvas to add the field to.
   */
  private DrawingCanvas _canvas = null;

  /**
   * Creates a new action to add a field.
   */
  public AddField(DrawingCanvas canvas)
  {
    super("Add field",DesignerIconFactory.Instance().getImageIcon("images/defaultfieldicon.gif"));
    _canvas = canvas;
  }


  /**
   * Handles the button being pressed: shows a dialog for choosing fields and
   * adds the chosen fields to the canvas.
   */
  public void actionPerformed(ActionEvent e)
  {
    AddFieldsDialog dialog = new AddFieldsDialog(_canvas,((PrintCanvas)_canvas).getFormFunction());
    dialog.packAndSetMinimumSize();
    dialog.positionRelativeToOwner();
    dialog.showModal();
    if (dialog.isOK())
    {
      ((PrintCanvas)_canvas).addFields(dialog.getChosenFields(),null);
    }
    _canvas.addInteractionCompleted();
  }
}
