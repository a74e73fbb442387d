package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.printing.toolbarActions.ShowFieldProperties;
import com.evvalio.ufs.printing.model.drawingElement.InputFieldPrimitive;

/**
 * This is the pop up menu displayed when an input field is right clicked on
 */
public class InputFieldPopupMenu extends PrintSelectionPopupMenu
{
  public InputFieldPopupMenu(InputFieldPrimitive primitive, DrawingCanvas canvas)
  {
    super(canvas);
    // The properties action acts on one field, so it is offered only for a single selection.
    if (canvas.getSelectionModel().elementCount() == 1)
    {
      ShowFieldProperties action = (ShowFieldProperties) canvas.getActionLibrary().getAction("Field properties...", canvas.getTransferFocusManager());
      action.setPrimitive(primitive);
      add(action);
    }
  }
}
