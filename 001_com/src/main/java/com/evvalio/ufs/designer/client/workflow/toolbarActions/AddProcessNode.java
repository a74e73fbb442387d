/*
 * Toolbar action, labelled as a sub-process, for adding a ProcessNodePrimitive to the canvas's
 * current model through a plain SimpleAddInteractor.
 */
package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.workflow.designer.model.drawingElement.ProcessNodePrimitive;

public class AddProcessNode extends AbstractAddAction {
  public AddProcessNode(DrawingCanvas canvas) {
    super(canvas, "Add sub-process", DesignerIconFactory.Instance().getImageIcon("images/processNode16.gif"));
  }

  /**
   * A fresh primitive per call keeps each placed node separate and ties it to the model that is
   * current at call time.
   */
  protected SimpleAddInteractor getInteractor() {
    return new SimpleAddInteractor(_canvas, new ProcessNodePrimitive(_canvas.getCurrentModel()));
  }
}
