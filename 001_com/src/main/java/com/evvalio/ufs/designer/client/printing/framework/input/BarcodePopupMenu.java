package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.printing.toolbarActions.ConfigureBarcode;
import com.evvalio.ufs.printing.model.drawingElement.BarcodePrimitive;

/**
 * This is the pop up menu displayed when a barcode is right clicked on
 */

public class BarcodePopupMenu extends PrintSelectionPopupMenu
{

  /**
   * Menu element for barcodes
   * @param canvas  the canvas the barcode is on
   * @param barcode the barcode clicked on to cause the pop up menu
   */
  public BarcodePopupMenu( BarcodePrimitive barcode, DrawingCanvas canvas )
  {
    super( canvas );
    // The configure action acts on one barcode, so it is offered only when exactly one element is
    // selected.
    if( canvas.getSelectionModel().elementCount()==1 )
    {
      // The name must match the action's registered key, and the result must be a ConfigureBarcode
      // for the cast.
      ConfigureBarcode action = (ConfigureBarcode)canvas.getActionLibrary().getAction( "Configure barcode...", canvas.getTransferFocusManager() );
      action.setBarcode( barcode );
      add( action );
    }
  }

}
