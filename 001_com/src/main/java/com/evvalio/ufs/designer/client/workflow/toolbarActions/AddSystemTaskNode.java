/*
 * Toolbar action for adding a TaskNodePrimitive built with the flag false; AddInteractiveTaskNode
 * is identical except that it passes true.
 */
package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.workflow.designer.model.drawingElement.TaskNodePrimitive;

public class AddSystemTaskNode extends AbstractAddAction {
  public AddSystemTaskNode(DrawingCanvas canvas) {
    super(canvas, "Add system task", DesignerIconFactory.Instance().getImageIcon("images/systemTaskNode16.gif"));
  }

  /**
   * A new primitive is built on each call against the canvas's current model, so every placement
   * gets its own node object.
   */
  protected SimpleAddInteractor getInteractor() {
    return new SimpleAddInteractor(_canvas, new TaskNodePrimitive(_canvas.getCurrentModel(),false));
  }
}
