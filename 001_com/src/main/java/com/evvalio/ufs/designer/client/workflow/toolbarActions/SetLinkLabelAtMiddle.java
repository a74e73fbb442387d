package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

/**
 * SetLinkLabelPosition subclass supplying 0 as the code passed to SetLinkLabelPositionAction.
 */
public class SetLinkLabelAtMiddle extends SetLinkLabelPosition {
  public SetLinkLabelAtMiddle(DrawingCanvas canvas) {
    super(canvas, "Label link in the middle");
  }

  protected int getLinkLabelPosition() {
    return 0;
  }
}
