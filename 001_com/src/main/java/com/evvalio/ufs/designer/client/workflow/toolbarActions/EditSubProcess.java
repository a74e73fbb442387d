/*
 * Selection action labelled as drill-down that calls showSubProcessFrame on one process node,
 * which the caller supplies through setProcessNode.
 */
package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractSelectionAction;
import com.evvalio.ufs.workflow.designer.model.drawingElement.ProcessNodePrimitive;

import java.awt.event.ActionEvent;

public class EditSubProcess extends AbstractSelectionAction {
  /**
   * Holds the last node passed to setProcessNode; it starts null, and while null actionPerformed
   * does nothing.
   */
  private ProcessNodePrimitive _node;

  public EditSubProcess(DrawingCanvas canvas) {
    super(canvas, "Drill-down");
  }

  public void setProcessNode(ProcessNodePrimitive processNode){
    _node = processNode;
  }

  public void actionPerformed(ActionEvent e) {
    if (_node != null) {
      // Unlike the configure actions, no WFCanvas cast is made here, so this works on any
      // DrawingCanvas.
      _node.showSubProcessFrame();
    }
  }
}
