/*
 * Adds a base field control to the page that pageId selects within a component, fetching that
 * page's model through the component model on every call. The control gets the page as its context
 * and may receive a uid and a ctrl name from the designer's id manager. It is then inserted under
 * the control named by destinationCtrl, before the one named by beforeCtrl, and the page model is
 * told of the addition.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

public class AddFieldOnPageControlPerform implements Performer
{
	protected ComponentModel componentModel;
	public BaseFieldControl sourceControl;
	private String destinationCtrl;
	private String beforeCtrl;
	private boolean generateId;
	/**
	 * Key into the component model for the page being edited; read only inside perform.
	 */
	private int pageId;

	public AddFieldOnPageControlPerform(ComponentModel componentModel, int pageId, String destinationCtrl, String beforeCtrl, BaseFieldControl sourceControl, boolean generateId)
	{
		this.componentModel = componentModel;
		this.sourceControl = sourceControl;
		this.destinationCtrl = destinationCtrl;
		this.beforeCtrl = beforeCtrl;
		this.generateId = generateId;
		this.pageId = pageId;
	}

	public void perform()
	{
		PageModel model = componentModel.getPageModel(pageId);
		Page page = model.getPage();
		StandaloneUFSComponent component = page.getRootComponent();
		sourceControl.setControlContext(page);
		//generate id's
		if (generateId)
		{
			IdManager manager = DesignerState.inst().getIdManager();
			// A uid that is already set is kept, so only a control with a null or empty uid gets a
			// new one; the ctrl name is replaced every time.
			if (StringUtil.isStringNullOrEmpty(sourceControl.getUid()))
			{
				sourceControl.setUid(manager.getControlUIDAssistant(component).generateNewName());
			}
			String ctrlId = manager.getControlAssistant(component, sourceControl.getClass()).generateNewName();
			sourceControl.setCtrl(ctrlId);
		}
		// Names are resolved after ids are generated; a null beforeCtrl yields a null before
		// control, which is passed to insertChildControl as it is.
		Control destinationControl = (destinationCtrl == null) ? null : model.findControl(destinationCtrl);
		Control beforeControl = (beforeCtrl == null) ? null : model.findControl(beforeCtrl);
		// A missing destination leaves the page tree unchanged, apart from the control's context
		// and any new ids.
		if (destinationControl != null && sourceControl != null)
		{
			destinationControl.insertChildControl(sourceControl, beforeControl);
			model.controlAdded(sourceControl);
		}
	}
}
