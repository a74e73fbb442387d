/*
 * Toolbar action for adding a TaskNodePrimitive built with the flag true; AddSystemTaskNode is
 * identical except that it passes false.
 */
package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.workflow.designer.model.drawingElement.TaskNodePrimitive;

public class AddInteractiveTaskNode extends AbstractAddAction {
  public AddInteractiveTaskNode(DrawingCanvas canvas) {
    super(canvas, "Add interactive task", DesignerIconFactory.Instance().getImageIcon("images/interactiveTaskNode16.gif"));
  }

  /**
   * Each call creates a new primitive against the model the canvas reports as current at that
   * moment, so switching models between uses is picked up.
   */
  protected SimpleAddInteractor getInteractor() {
    return new SimpleAddInteractor(_canvas, new TaskNodePrimitive(_canvas.getCurrentModel(),true));
  }
}
