/*
 * Selection action that applies a new ReverseLinkAction to the canvas's current selection through
 * actOnSelection.
 */
package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractSelectionAction;
import com.evvalio.ufs.designer.client.workflow.action.ReverseLinkAction;

import java.awt.event.ActionEvent;

public class ReverseLink extends AbstractSelectionAction {
  public ReverseLink(DrawingCanvas canvas) {
    super(canvas, "Reverse link");
  }

  public void actionPerformed(ActionEvent e) {
    // Returns before building the action when nothing is selected, so actOnSelection is only
    // called with a non-empty selection.
    if (_canvas.isSelectionEmpty()) return;

    ReverseLinkAction reverseAction = new ReverseLinkAction();
    _canvas.actOnSelection(reverseAction);
  }
}
