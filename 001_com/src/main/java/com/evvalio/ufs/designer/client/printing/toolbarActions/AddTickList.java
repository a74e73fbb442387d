package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.designer.client.printing.framework.input.interaction.AddTickListInteractor;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.drawingElement.TickListPrimitive;

/**
 * This is an action for creating a tick list.
 */
public class AddTickList extends AbstractAddAction
{

  /**
   * The action text.
   */
  private static final String ACTION_TEXT = "Add tick list";

  /**
   * Creates a new action for adding a tick / check list.
   */
  public AddTickList(DrawingCanvas canvas)
  {
    super(canvas,ACTION_TEXT);
  }

  /**
   * Returns the interactor for adding a tick / check list item
   */
  protected SimpleAddInteractor getInteractor()
  {
    return new AddTickListInteractor(_canvas,new TickListPrimitive((PrintPageModel)_canvas.getCurrentModel()));
  }
}
