package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.AddInteractor;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.drawingElement.TextFieldPrimitive;

/**
 * This is an action for creating input text fields.
 */
public class AddTextField extends AbstractAddAction
{

  /**
   * The action text.
   */
  private static final String ACTION_TEXT = "Add input text field";

  /**
   * Creates a new action for adding a string field
   */
  public AddTextField(DrawingCanvas canvas)
  {
    super(canvas,ACTION_TEXT);
  }

  /**
   * Returns the interactor for adding a text field.
   */
  protected SimpleAddInteractor getInteractor()
  {
    return new AddInteractor(_canvas,new TextFieldPrimitive((PrintPageModel)_canvas.getCurrentModel()));
  }
}
