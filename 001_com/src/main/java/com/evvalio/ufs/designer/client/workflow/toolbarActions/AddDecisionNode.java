/*
 * Toolbar action for adding a DecisionNodePrimitive to the canvas's current model: the constructor
 * gives the base class a label and icon, and getInteractor supplies the interactor.
 */
package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.workflow.designer.model.drawingElement.DecisionNodePrimitive;

public class AddDecisionNode extends AbstractAddAction {
  public AddDecisionNode(DrawingCanvas canvas) {
    super(canvas, "Add decision", DesignerIconFactory.Instance().getImageIcon("images/decisionNode16.gif"));
  }

  /**
   * Each call builds a fresh primitive bound to the model the canvas reports as current at that
   * moment, not when the action was created.
   */
  protected SimpleAddInteractor getInteractor() {
    return new SimpleAddInteractor(_canvas, new DecisionNodePrimitive(_canvas.getCurrentModel()));
  }
}
