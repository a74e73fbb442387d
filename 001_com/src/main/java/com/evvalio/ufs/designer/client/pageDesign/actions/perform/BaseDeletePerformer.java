/*
 * Generic removal step: deletes the texts a control owns, then removes the control from the
 * destination named by destinationCtrl and tells the page model.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.runtime.controls.Control;

public class BaseDeletePerformer implements Performer
{
	private ComponentModel componentModel;
	private int pageId;
	private Control sourceControl;
	private String destinationCtrl;

	public BaseDeletePerformer(ComponentModel componentModel, int pageId, Control sourceControl, String destinationCtrl)
	{
		this.componentModel = componentModel;
		this.pageId = pageId;
		this.sourceControl = sourceControl;
		this.destinationCtrl = destinationCtrl;
	}

	public void perform()
	{
		PageModel model = componentModel.getPageModel(pageId);
		// Texts are deleted before the destination lookup, so they are removed even when the
		// destination is not found.
		sourceControl.deleteOwnedElementTexts();
		Control destinationControl = (destinationCtrl == null) ? null : model.findControl(destinationCtrl);
		// Removal and notification happen only when the destination resolves and the control is
		// set.
		if (destinationControl != null && sourceControl != null)
		{
			destinationControl.removeChildControl(sourceControl);
			model.controlRemoved(sourceControl);
		}
	}
}
