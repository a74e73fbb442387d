package com.evvalio.ufs.designer.client.printing.action;

import com.evvalio.ufs.designer.client.drawing.action.CanvasTypeAction;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.printing.framework.PrintCanvas;

/**
 * This is a <code>CanvasTypeAction</code> that stops editing the master page of a print canvas.
 */
public class HideMasterAction implements CanvasTypeAction {

  /**
   * Hides the master page of the given canvas, which must be a PrintCanvas.
   */
  public void actOn(DrawingCanvas canvas) {
        ((PrintCanvas)canvas).hideMasterPage();
  }

  /**
   * @return String a human-readable value
   */
   public String toString() {
     // The label is fixed because the action has no parameters; every instance describes itself
     // the same way.
     StringBuffer str = new StringBuffer();
     str.append("Action: Stop editing Master Page (no params)");
     return str.toString();
   }

}
