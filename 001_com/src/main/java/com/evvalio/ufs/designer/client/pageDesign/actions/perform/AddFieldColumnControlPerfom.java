/*
 * Inserts a field column control into a destination control on one page of a component, and can
 * first give it fresh identifiers. The destination and the control to insert before are held as
 * objects, not looked up by name. The page model is fetched by page id on each call, and
 * controlAdded is sent to it after the insertion.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.FieldColumnControl;

public class AddFieldColumnControlPerfom implements Performer
{
	private ComponentModel componentModel;
	private int pageId;
	public FieldColumnControl sourceControl;
	private Control destinationControl;
	private Control beforeControl;
	private boolean generateId;

	public AddFieldColumnControlPerfom(ComponentModel componentModel, int pageId, FieldColumnControl sourceControl, Control destinationCtrl, Control beforeCtrl, boolean generateId)
	{
		this.componentModel = componentModel;
		this.pageId = pageId;
		this.sourceControl = sourceControl;
		this.destinationControl = destinationCtrl;
		this.beforeControl = beforeCtrl;
		this.generateId = generateId;
	}

	public void perform()
	{
		PageModel model = componentModel.getPageModel(pageId);
		//generate id's
		if (generateId)
		{
			StandaloneUFSComponent component = model.getPage().getRootComponent();
			IdManager manager = DesignerState.inst().getIdManager();
			// The ctrl name comes from the assistant for the control's concrete class, and the uid
			// comes from a separate per-component assistant. Unlike the field performers below,
			// this replaces the uid even when one is already set.
			String ctrlId = manager.getControlAssistant(component, sourceControl.getClass()).generateNewName();
			sourceControl.setUid(manager.getControlUIDAssistant(component).generateNewName());
			sourceControl.setCtrl(ctrlId);
		}
		// If the destination is missing, the control is not inserted and the page model gets no
		// notification.
		if (destinationControl != null && sourceControl != null)
		{
			destinationControl.insertChildControl(sourceControl, beforeControl);
			// The model is notified only after insertChildControl, so the control is already in
			// the tree when it is reported.
			model.controlAdded(sourceControl);
		}
	}

}
