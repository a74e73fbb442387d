package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

/**
 * SetLinkLabelPosition subclass supplying 2 as the code passed to SetLinkLabelPositionAction.
 */
public class SetLinkLabelAtEnd extends SetLinkLabelPosition {
  public SetLinkLabelAtEnd(DrawingCanvas canvas) {
    super(canvas, "Label link at end");
  }

  protected int getLinkLabelPosition() {
    return 2;
  }
}
