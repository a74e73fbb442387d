package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.AddInteractor;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.drawingElement.CheckBoxPrimitive;

/**
 * This is an action for creating input check boxes.
 */
public class AddCheckBox extends AbstractAddAction
{

  /**
   * The action text.
   */
  private static final String ACTION_TEXT = "Add input check box";

  /**
   * Creates a new action for adding a checkbox.
   */
  public AddCheckBox(DrawingCanvas canvas)
  {
    super(canvas,ACTION_TEXT);
  }

  /**
   * Returns the interactor for adding a check box.
   */
  protected SimpleAddInteractor getInteractor()
  {
    return new AddInteractor(_canvas, new CheckBoxPrimitive((PrintPageModel) _canvas.getCurrentModel()));
  }
}
