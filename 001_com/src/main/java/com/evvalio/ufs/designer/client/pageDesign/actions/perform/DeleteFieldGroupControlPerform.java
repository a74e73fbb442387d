/*
 * Deletes a group panel from the page with the given id in a component model. It fetches that
 * page's model, clears the panel's owned element texts, removes the panel from the control named
 * by destinationCtrl, and reports the removal to the page model.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControl;

public class DeleteFieldGroupControlPerform implements Performer
{

    private ComponentModel componentModel;
    private int pageId;

    private GroupPanelControl sourceControl;
    private String destinationCtrl;

    public DeleteFieldGroupControlPerform(ComponentModel componentModel, int pageId, GroupPanelControl sourceControl, String destinationCtrl)
    {
        this.componentModel = componentModel;
        this.pageId = pageId;
        this.sourceControl = sourceControl;
        this.destinationCtrl = destinationCtrl;
    }

    public void perform()
    {
        PageModel model = componentModel.getPageModel(pageId);

		//delete all text ownedElement of the control
		sourceControl.deleteOwnedElementTexts();		

		// The texts are already gone at this point, so they stay deleted even when the destination
		// is not found and perform returns early.
		Control destinationControl = model.findControl(destinationCtrl);
		if (destinationControl == null || sourceControl == null)
		{
			return;
		}

		destinationControl.removeChildControl(sourceControl);

		model.controlRemoved(sourceControl);
	}
}
