/*
 * Base for selection actions that set a label position: actionPerformed builds a
 * SetLinkLabelPositionAction from the subclass's code and applies it to the selection through the
 * canvas.
 */
package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractSelectionAction;
import com.evvalio.ufs.designer.client.workflow.action.SetLinkLabelPositionAction;

import java.awt.event.ActionEvent;

public abstract class SetLinkLabelPosition extends AbstractSelectionAction {
  public SetLinkLabelPosition(DrawingCanvas canvas, String actionText) {
    super(canvas, actionText);
  }

  public void actionPerformed(ActionEvent e) {
    // With an empty selection nothing is built or applied.
    if (_canvas.isSelectionEmpty()) return;

    SetLinkLabelPositionAction action = new SetLinkLabelPositionAction(getLinkLabelPosition());
    _canvas.actOnSelection(action);
  }

  /**
   * Read once per trigger; the three subclasses return the fixed codes 0, 1 and 2.
   */
  abstract protected int getLinkLabelPosition();
}
