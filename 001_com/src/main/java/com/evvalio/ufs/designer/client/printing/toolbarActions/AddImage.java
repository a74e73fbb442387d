package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.designer.client.printing.framework.input.interaction.AddImageInteractor;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.drawingElement.ImagePrimitive;

/**
 * This is an action for adding an image to the page.
 */
public class AddImage extends AbstractAddAction
{

  /**
   * Creates a new action for adding an image to the canvas
   * @param canvas the drawing canvas we will be adding an image to.
   */
  public AddImage(DrawingCanvas canvas)
  {
    super(canvas,"Add image",DesignerIconFactory.Instance().getImageIcon("images/imageicon.gif"));
  }

  /**
   * Returns an interactor for adding an image to the drawing canvas.
   * @return a SimpleAddInteractor or one of its subclasses.
   */
  protected SimpleAddInteractor getInteractor()
  {
    return new AddImageInteractor(_canvas,new ImagePrimitive((PrintPageModel)_canvas.getCurrentModel()));
  }

}
