/*
 * Detaches a table page control from the parent control given at construction. When the component
 * model has a page model for pageId, it also reports the removal to that model.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tables.TablePageControl;

/**
 * Deletes a table page control. 
 */
public class DeleteTablePagePerform implements Performer
{
	private ComponentModel componentModel;
	private int pageId;
	private TablePageControl sourceControl;
	private Control parentControl;

	public DeleteTablePagePerform(ComponentModel componentModel, int pageId, TablePageControl sourceControl,
			Control parentControl)
	{
		super();
		this.componentModel = componentModel;
		this.pageId = pageId;
		this.sourceControl = sourceControl;
		this.parentControl = parentControl;
	}
	
	public void perform()
	{
		// With no parent, nothing happens at all. A missing page model only skips the
		// notification; the removal itself still stands.
		if (parentControl != null)
		{
			parentControl.removeChildControl(sourceControl);
		
			PageModel model = componentModel.getPageModel(pageId);
			if (model != null)
			{
				model.controlRemoved(sourceControl);
			}
		}
	}
}
