/*
 * Places a base field control into a page, with the destination and the insert-before control
 * given by their ctrl names. The control first gets the page as its context, then may receive a
 * uid and a ctrl name, and is finally inserted and reported to the model. The names are resolved
 * only when perform runs, so the lookup sees whatever the page holds at that moment.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

public class AddFieldControlPerform implements Performer
{
	protected PageModel model;
	public BaseFieldControl sourceControl;
	private String destinationCtrl;
	private String beforeCtrl;
	private boolean generateId;

	public AddFieldControlPerform(PageModel model, String destinationCtrl, String beforeCtrl, BaseFieldControl sourceControl, boolean generateId)
	{
		this.model = model;
		this.sourceControl = sourceControl;
		this.destinationCtrl = destinationCtrl;
		this.beforeCtrl = beforeCtrl;
		this.generateId = generateId;
	}

	public void perform()
	{
		Page page = model.getPage();
		StandaloneUFSComponent component = page.getRootComponent();
		// The context is set before any id work, whether or not ids are generated.
		sourceControl.setControlContext(page);
		//generate id's
		if (generateId)
		{
			IdManager manager = DesignerState.inst().getIdManager();
			// An existing uid is kept and only a null or empty one is replaced, while the ctrl
			// name is regenerated every time generateId is set.
			if (StringUtil.isStringNullOrEmpty(sourceControl.getUid()))
			{
				sourceControl.setUid(manager.getControlUIDAssistant(component).generateNewName());
			}
			String ctrlId = manager.getControlAssistant(component, sourceControl.getClass()).generateNewName();
			sourceControl.setCtrl(ctrlId);
		}
		// A null name gives a null control without any lookup, and the check below then skips the
		// insertion.
		Control destinationControl = (destinationCtrl == null) ? null : model.findControl(destinationCtrl);
		Control beforeControl = (beforeCtrl == null) ? null : model.findControl(beforeCtrl);
		// If no destination resolves, the control keeps its new context and any new ids but is not
		// inserted.
		if (destinationControl != null && sourceControl != null)
		{
			destinationControl.insertChildControl(sourceControl, beforeControl);
			model.controlAdded(sourceControl);
		}
	}
}
