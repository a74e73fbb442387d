/*
 * SetLinkType subclass whose getLinkType supplies 1 as the code given to SetLinkTypeAction.
 */
package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

public class SetLinkAngular extends SetLinkType {
  public SetLinkAngular(DrawingCanvas canvas) {
    super(canvas, "Set link angular");
  }
  protected int getLinkType() {
    return 1;
  }
}
