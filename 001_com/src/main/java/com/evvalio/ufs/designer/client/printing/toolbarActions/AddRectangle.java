package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.AddInteractor;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.printing.model.drawingElement.RectangleStyledPrimitive;

/**
 * This is an action for adding a rectangle to the page.
 */
public class AddRectangle extends AbstractAddAction
{

  /**
   * Creates a new action for adding a rectangle to the canvas
   * @param canvas the drawing canvas we will be adding a rectangle to.
   */
  public AddRectangle(DrawingCanvas canvas)
  {
    super(canvas,"Add rectangle",DesignerIconFactory.Instance().getImageIcon("images/rectangleicon.gif"));


  }

  /**
   * Returns an interactor for adding a rectangle to the drawing canvas.
   * @return a SimpleAddInteractor or one of its subclasses.
   */
  protected SimpleAddInteractor getInteractor()
  {
    return new AddInteractor(_canvas,new RectangleStyledPrimitive(_canvas.getCurrentModel()));
  }


}
