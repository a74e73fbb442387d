/*
 * Looks up the page model by id in the component model, then removes the field control from its
 * destination container and reports the removal to that page model.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

/**
 * Deletes a field control on a page.
 */
public class DeleteFieldOnPageControlPerform implements Performer
{
	private String destinationCtrl;
	private BaseFieldControl sourceControl;
	
	private ComponentModel componentModel;
	
	private int pageId;
	
	public DeleteFieldOnPageControlPerform(ComponentModel componentModel, int pageId, String destinationCtrl,
			BaseFieldControl sourceControl)
	{
		super();
		this.componentModel = componentModel;
		this.destinationCtrl = destinationCtrl;
		this.sourceControl = sourceControl;
		this.pageId = pageId;
	}
	
	public void perform()
	{		
		// Texts are deleted before the page model and destination are looked up. They are
		// therefore cleared even when a null or unknown destinationCtrl makes perform return
		// early.
		sourceControl.deleteOwnedElementTexts(); //delete ownedElement text element
		
		PageModel model = componentModel.getPageModel(pageId);
		
		Control destinationControl = destinationCtrl == null ? null : model.findControl(destinationCtrl);
		if (destinationControl == null || sourceControl == null)
		{
			return;
		}
		
		destinationControl.removeChildControl(sourceControl);
		
		model.controlRemoved(sourceControl);
	}
}
