package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

/**
 * SetLinkType subclass whose getLinkType supplies 0 as the code given to SetLinkTypeAction.
 */
public class SetLinkDirect extends SetLinkType {
  public SetLinkDirect(DrawingCanvas canvas) {
    super(canvas, "Set link direct");
  }
  protected int getLinkType() {
    return 0;
  }
}
