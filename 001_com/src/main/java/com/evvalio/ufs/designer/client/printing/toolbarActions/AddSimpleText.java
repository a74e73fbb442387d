package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.designer.client.printing.framework.input.interaction.AddSimpleTextInteractor;
import com.evvalio.ufs.printing.model.drawingElement.TextPrimitive;

/**
 * This action adds some text into the current designer.
 */
public class AddSimpleText extends AbstractAddAction
{

  /**
   * Creates a new action for adding a text to a canvas.
   * @param canvas the drawing canvas.
   */
  public AddSimpleText(DrawingCanvas canvas)
  {
    super(canvas,"Add text",DesignerIconFactory.Instance().getImageIcon("images/textareaicon.gif"));
  }

  /**
   * Returns an interactor for adding a text element
   * @return a SimpleAddInteractor or one of its subclasses.
   */
  protected SimpleAddInteractor getInteractor()
  {
    return new AddSimpleTextInteractor(_canvas,new TextPrimitive(_canvas.getCurrentModel()));
  }
}
