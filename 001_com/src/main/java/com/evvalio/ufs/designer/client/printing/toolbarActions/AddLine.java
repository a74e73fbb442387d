package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.designer.client.printing.framework.input.interaction.AddStyledLineInteractor;
import com.evvalio.ufs.printing.model.drawingElement.LineStyledPrimitive;

/**
 * This is an action for adding a line to the printform
 */
public class AddLine extends AbstractAddAction
{

  /**
   * Creates a new action for adding a line to the canvas.
   * @param canvas the drawing canvas we will be adding a line to.
   */
  public AddLine(DrawingCanvas canvas)
  {
    super(canvas,"Add line",DesignerIconFactory.Instance().getImageIcon("images/lineicon.gif"));
  }

  /**
   * Returns an interactor for adding a line to the drawing canvas.
   * @return a SimpleAddInteractor or one of its subclasses.
   */
  protected SimpleAddInteractor getInteractor()
  {
    return new AddStyledLineInteractor(_canvas,new LineStyledPrimitive(_canvas.getCurrentModel()));
  }
}
