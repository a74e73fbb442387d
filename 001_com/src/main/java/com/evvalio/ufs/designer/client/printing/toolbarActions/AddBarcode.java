package com.evvalio.ufs.designer.client.printing.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.designer.client.printing.framework.input.interaction.AddBarcodeInteractor;
import com.evvalio.ufs.printing.model.PrintPageModel;
import com.evvalio.ufs.printing.model.drawingElement.BarcodePrimitive;

/**
 * Adds a barcode to the designer.
 */
public class AddBarcode extends AbstractAddAction
{
  
  /**
   * Creates a new instance of this action for a drawing canvas.
   * @param canvas the canvas this action applies for (obviously a print canvas)
   */
  public AddBarcode(DrawingCanvas canvas)
  {
    super(canvas,"Add barcode",DesignerIconFactory.Instance().getImageIcon("images/setbarcodeicon.gif"));
  }


  /**
   * Returns an interactor for adding a barcode element.
   */
  protected SimpleAddInteractor getInteractor()
  {
    return new AddBarcodeInteractor(_canvas,new BarcodePrimitive((PrintPageModel)_canvas.getCurrentModel()));
  }

}
