/*
 * Resolves the page model for pageId and clears the table field's owned element texts. It then
 * detaches the field from the destination control and reports the removal to the page model.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;

/**
 * Deletes a field control on a table page.
 */
public class DeleteTableFieldControlPerform implements Performer
{
	private String destinationCtrl;
	private TableFieldControl sourceControl;
	private ComponentModel componentModel;
	
	private int pageId;
	
	public DeleteTableFieldControlPerform(ComponentModel componentModel, int pageId, String destinationCtrl,
			TableFieldControl sourceControl)
	{
		super();
		this.destinationCtrl = destinationCtrl;
		this.sourceControl = sourceControl;
		this.componentModel = componentModel;
		this.pageId = pageId;
	}
		
	public void perform()
	{
		PageModel model = componentModel.getPageModel(pageId);
		
		sourceControl.deleteOwnedElementTexts();

		// A destination that is not found ends perform here, after the texts were already deleted,
		// so the early return does not bring that deletion back.
		Control destinationControl = model.findControl(destinationCtrl);
		if (destinationControl == null || sourceControl == null)
		{
			return;
		}

		destinationControl.removeChildControl(sourceControl);

		model.controlRemoved(sourceControl);
	}
}
