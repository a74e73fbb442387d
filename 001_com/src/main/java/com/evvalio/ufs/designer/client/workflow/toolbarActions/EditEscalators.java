/*
 * Selection action that opens an EscalatorsDialog for one workflow node, which the caller supplies
 * through setNode before the action fires.
 */
package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractSelectionAction;
import com.evvalio.ufs.designer.client.workflow.framework.WFCanvas;
import com.evvalio.ufs.designer.client.workflow.framework.input.EscalatorsDialog;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFNodePrimitive;

import java.awt.event.ActionEvent;

public class EditEscalators extends AbstractSelectionAction {
  /**
   * Holds the node given to setNode; a null value, which is the starting state, makes
   * actionPerformed return without doing anything.
   */
  private WFNodePrimitive _node;

  public EditEscalators(DrawingCanvas canvas) {
    super(canvas, "Edit escalators");
  }

  public void setNode(WFNodePrimitive node){
    _node = node;
  }

  public void actionPerformed(ActionEvent e) {
    if (_node != null) {
      // The dialog is neither stored nor used afterwards; constructing it with the WFCanvas-cast
      // canvas and the node is the only step taken here.
      new EscalatorsDialog((WFCanvas)_canvas, _node);
    }
  }
}
