/*
 * Removes a field column control from a destination control held by reference and tells the page
 * model of the removal. Unlike BaseDeletePerformer, it leaves the control's texts alone.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;

public class DeleteFieldColumnControlPerform implements Performer
{
	private ComponentModel componentModel;
	private int pageId;
	private FieldColumnControl sourceControl;
	private Control destinationControl;

	public DeleteFieldColumnControlPerform(ComponentModel componentModel, int pageId, FieldColumnControl sourceControl, Control destinationCtrl)
	{
		this.componentModel = componentModel;
		this.pageId = pageId;
		this.sourceControl = sourceControl;
		this.destinationControl = destinationCtrl;
	}

	public void perform()
	{
		// Nothing happens when either control is null, and the page model is fetched only when a
		// removal actually takes place.
		if (destinationControl != null && sourceControl != null)
		{
			destinationControl.removeChildControl(sourceControl);
			PageModel model = componentModel.getPageModel(pageId);
			model.controlRemoved(sourceControl);
		}
	}
}
