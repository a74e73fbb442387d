/*
 * Selection action that runs the configuration dialog of one workflow node; the node must be
 * passed in through setNode before the action is triggered.
 */
package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractSelectionAction;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;

import java.awt.event.ActionEvent;

public class ConfigureNode extends AbstractSelectionAction {
  /**
   * Node from the most recent setNode call; null until one is set, and while null actionPerformed
   * does nothing.
   */
  protected WFNodePrimitive _node;

  public ConfigureNode(DrawingCanvas canvas) {
    super(canvas, "Configure...");
  }

  public void setNode(WFNodePrimitive node){
    _node = node;
  }

  /**
   * The cast to WFCanvas requires the canvas to be of that type; any other type throws
   * ClassCastException.
   */
  public void actionPerformed(ActionEvent e) {
    if (_node != null) {
      _node.showAndProcessConfigDialog((WFCanvas)_canvas);
    }
  }
}
