/*
 * Base for selection actions that change link type: actionPerformed wraps the subclass's code in a
 * SetLinkTypeAction and applies it to the selection.
 */
package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractSelectionAction;
import com.evvalio.ufs.designer.client.workflow.action.SetLinkTypeAction;

import java.awt.event.ActionEvent;

public abstract class SetLinkType extends AbstractSelectionAction {
  public SetLinkType(DrawingCanvas canvas, String actionText) {
    super(canvas, actionText);
  }

  public void actionPerformed(ActionEvent e) {
    // With an empty selection no action object is created.
    if (_canvas.isSelectionEmpty()) return;

    SetLinkTypeAction action = new SetLinkTypeAction(getLinkType());
    _canvas.actOnSelection(action);
  }

  /**
   * Read once per trigger; the two subclasses return the fixed codes 0 and 1.
   */
  abstract protected int getLinkType();
}
