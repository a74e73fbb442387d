/*
 * Selection action that runs the configuration dialog of one link; the caller hands over the link
 * with setLink, since this action never reads the canvas selection itself.
 */
package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractSelectionAction;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLinkPrimitive;

import java.awt.event.ActionEvent;

public class ConfigureLink extends AbstractSelectionAction {
  /**
   * Link from the most recent setLink call; it stays null until then, and while null
   * actionPerformed does nothing.
   */
  protected WFLinkPrimitive _link;

  public ConfigureLink(DrawingCanvas canvas) {
    super(canvas, "Configure...");
  }

  public void setLink(WFLinkPrimitive link){
    _link = link;
  }

  /**
   * The canvas is cast to WFCanvas, so this action needs a canvas of that type; any other type
   * throws ClassCastException.
   */
  public void actionPerformed(ActionEvent e) {
    if (_link != null) {
      _link.showAndProcessConfigDialog((WFCanvas)_canvas);
    }
  }
}
