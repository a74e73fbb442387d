/*
 * Toolbar action for adding a PauseNodePrimitive to the canvas's current model, with its label and
 * icon given to the base class.
 */
package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.workflow.designer.model.drawingElement.PauseNodePrimitive;

public class AddPauseNode extends AbstractAddAction {
  public AddPauseNode(DrawingCanvas canvas) {
    super(canvas, "Add pause node", DesignerIconFactory.Instance().getImageIcon("images/pauseNode16.png"));
  }

  /**
   * Builds a new interactor and primitive on every call, bound to whichever model the canvas
   * reports as current when the call is made.
   */
  protected SimpleAddInteractor getInteractor() {
    return new SimpleAddInteractor(_canvas, new PauseNodePrimitive(_canvas.getCurrentModel()));
  }
}
