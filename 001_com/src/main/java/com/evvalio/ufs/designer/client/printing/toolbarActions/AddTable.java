package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.designer.client.printing.framework.input.interaction.AddTableInteractor;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.drawingElement.TablePrimitive;

/**
 * This is an action for adding a table to the page.
 */
public class AddTable extends AbstractAddAction
{
  
  /**
   * Creates a new action for adding a table to the canvas.
   * @param canvas the drawing canvas we will be adding a table to.
   */
  public AddTable(DrawingCanvas canvas)
  {
    super(canvas,"Add table",DesignerIconFactory.Instance().getImageIcon("images/tableicon.gif"));
  }

  /**
   * Returns an interactor for adding a table to the drawing canvas.
   * @return a SimpleAddInteractor or one of its subclasses.
   */
  protected SimpleAddInteractor getInteractor()
  {
    return new AddTableInteractor(_canvas,new TablePrimitive((PrintPageModel)_canvas.getCurrentModel()));
  }
}
