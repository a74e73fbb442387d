package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.designer.client.printing.framework.input.interaction.AddSourcedTextInteractor;
import com.evvalio.ufs.printing.model.drawingElement.TextPrimitive;

/**
 * This is an action for creating a special form of text, added
 * through a sourced text interactor.
 */
public class AddSourcedText extends AbstractAddAction
{
  
  /**
   * Creates a new action for adding a text to the canvas.
   * @param canvas the drawing canvas we will be adding a text to.
   */
  public AddSourcedText(DrawingCanvas canvas)
  {
    super(canvas,"Add text",DesignerIconFactory.Instance().getImageIcon("images/textareaicon.gif"));
  }

  /**
   * Returns an interactor for adding a text to the drawing canvas.
   * @return a SimpleAddInteractor or one of its subclasses.
   */
  protected SimpleAddInteractor getInteractor()
  {
    return new AddSourcedTextInteractor(_canvas,new TextPrimitive(_canvas.getCurrentModel()));
  }
}
