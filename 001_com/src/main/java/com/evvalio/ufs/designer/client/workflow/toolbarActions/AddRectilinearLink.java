/*
 * Toolbar action for adding a WFLinkPrimitive with the rectilinear link type; apart from its
 * label, icon and type constant it matches AddDirectLink.
 */
package com.evvalio.ufs.designer.client.workflow.toolbarActions;

import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.drawing.framework.DrawingCanvas;
import com.evvalio.ufs.designer.client.drawing.framework.input.interaction.SimpleAddInteractor;
import com.evvalio.ufs.designer.client.drawing.toolbarActions.AbstractAddAction;
import com.evvalio.ufs.designer.client.workflow.framework.input.interaction.AddWFLineInteractor;
import com.evvalio.ufs.workflow.designer.model.drawingElement.WFLinkPrimitive;

public class AddRectilinearLink extends AbstractAddAction {
  public AddRectilinearLink(DrawingCanvas canvas) {
    super(canvas, "Add angular link", DesignerIconFactory.Instance().getImageIcon("images/angularlinkicon.gif"));
  }

  protected SimpleAddInteractor getInteractor() {
    // A new link is created per call against the canvas's current model, so setting its type here
    // never affects links added earlier.
    WFLinkPrimitive p = new WFLinkPrimitive(_canvas.getCurrentModel());
    // 1 = angular link
    p.setLinkType(WFLinkPrimitive.LINK_TYPE_RECTILINEAR);
    // The returned AddWFLineInteractor must be a subtype of the declared SimpleAddInteractor; it
    // takes the link after its type has been set.
    return new AddWFLineInteractor(_canvas, p);
  }
}
