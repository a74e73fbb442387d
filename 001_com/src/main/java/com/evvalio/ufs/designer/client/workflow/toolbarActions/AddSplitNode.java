/*
 * Toolbar action for adding a SplitNodePrimitive; unlike the other node actions it places the node
 * through an AddSplitNodeInteractor instead of a plain SimpleAddInteractor.
 */
package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.designer.client.workflow.framework.input.interaction.AddSplitNodeInteractor;
import com.evvalio.ufs.workflow.designer.model.drawingElement.SplitNodePrimitive;

public class AddSplitNode extends AbstractAddAction {
  public AddSplitNode(DrawingCanvas canvas) {
    super(canvas, "Add split", DesignerIconFactory.Instance().getImageIcon("images/splitNode16.gif"));
  }

  /**
   * AddSplitNodeInteractor is returned under the SimpleAddInteractor type, so it must extend it;
   * the primitive is bound to the model current at call time.
   */
  protected SimpleAddInteractor getInteractor() {
    return new AddSplitNodeInteractor(_canvas, new SplitNodePrimitive(_canvas.getCurrentModel()));
  }
}
