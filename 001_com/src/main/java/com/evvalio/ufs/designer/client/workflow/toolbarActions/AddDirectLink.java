/*
 * Toolbar action for adding a WFLinkPrimitive with the direct link type; getInteractor prepares
 * the link and hands it to a line-drawing interactor.
 */
package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.designer.client.workflow.framework.input.interaction.AddWFLineInteractor;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLinkPrimitive;

public class AddDirectLink extends AbstractAddAction {
  public AddDirectLink(DrawingCanvas canvas) {
    super(canvas, "Add direct link", DesignerIconFactory.Instance().getImageIcon("images/directlinkicon.gif"));
  }

  protected SimpleAddInteractor getInteractor() {
    // A new link is made on each call against the canvas's current model, so the type set below
    // applies only to this one link.
    WFLinkPrimitive p = new WFLinkPrimitive(_canvas.getCurrentModel());
    // 0 = direct link
    p.setLinkType(WFLinkPrimitive.LINK_TYPE_DIRECT);
    // AddWFLineInteractor is returned where SimpleAddInteractor is declared, so it must be a
    // subtype; it receives the already typed link.
    return new AddWFLineInteractor(_canvas,p);
  }
}
