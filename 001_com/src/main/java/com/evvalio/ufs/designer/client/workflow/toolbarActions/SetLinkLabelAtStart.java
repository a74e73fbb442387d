package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;

/**
 * SetLinkLabelPosition subclass supplying 1 as the code passed to SetLinkLabelPositionAction.
 */
public class SetLinkLabelAtStart extends SetLinkLabelPosition {
  public SetLinkLabelAtStart(DrawingCanvas canvas) {
    super(canvas, "Label link at start");
  }

  protected int getLinkLabelPosition() {
    return 1;
  }
}
