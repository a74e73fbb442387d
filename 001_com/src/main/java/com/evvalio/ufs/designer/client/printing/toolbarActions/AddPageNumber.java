package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.AddInteractor;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.drawingElement.PageNumberPrimitive;

/**
 * This actions adds a page number to the designer canvas.
 */
public class AddPageNumber extends AbstractAddAction
{

  /**
   * Creates the add page number action for the canvas.
   * @param canvas the drawing canvas this action be applied on
   */
  public AddPageNumber(DrawingCanvas canvas)
  {
    super(canvas,"Add page number",DesignerIconFactory.Instance().getImageIcon("images/pagenumbericon.gif"));
  }

  /**
   * Returns the interactor used to add a page number to the designer.
   * @return SimpleAddInteractor or one of its subclasses.
   */
  protected SimpleAddInteractor getInteractor()
  {
    return new AddInteractor(_canvas,new PageNumberPrimitive((PrintPageModel)_canvas.getCurrentModel()));
  }

}
