package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.AddInteractor;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.drawingElement.DatePrimitive;

/**
 * This action adds a date into the current designer.
 */
public class AddDate extends AbstractAddAction
{

  /**
   * Creates a new action for adding a  date.
   * @param canvas the drawing canvas
   */
  public AddDate(DrawingCanvas canvas)
  {
    super(canvas,"Add date",DesignerIconFactory.Instance().getImageIcon("images/dateicon.gif"));
  }

  /**
   * Returns an interactor for adding a date element
   * @return a SimpleAddInteractor or one of its subclasses.
   */
  protected SimpleAddInteractor getInteractor()
  {
    return new AddInteractor(_canvas,new DatePrimitive((PrintPageModel)_canvas.getCurrentModel()));
  }

 }
