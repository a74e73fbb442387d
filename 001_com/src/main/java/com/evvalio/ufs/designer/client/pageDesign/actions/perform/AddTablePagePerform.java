/*
 * Inserts a table page control into a destination control held by reference, and can first give it
 * a new uid and ctrl name. Each time perform runs, the insert-before control is found by name
 * under the page's root control. The page model is then told of the addition.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tables.TablePageControl;

public class AddTablePagePerform implements Performer
{
	private ComponentModel componentModel;
	private int pageId;
	public TablePageControl sourceControl;
	private Control destinationControl;
	private String beforeCtrl;
	/**
	 * AddTablePageEdit passes true for the first add and false for redo, so a redo keeps the ids
	 * from the first run.
	 */
	private boolean generateId;

	public AddTablePagePerform(ComponentModel componentModel, int pageId, TablePageControl sourceControl, Control destinationControl, String beforeCtrl, boolean generateId)
	{
		this.componentModel = componentModel;
		this.pageId = pageId;
		this.sourceControl = sourceControl;
		this.destinationControl = destinationControl;
		this.beforeCtrl = beforeCtrl;
		this.generateId = generateId;
	}

	public void perform()
	{
		PageModel model = componentModel.getPageModel(pageId);
		if (generateId)
		{
			Page page = model.getPage();
			StandaloneUFSComponent component = page.getRootComponent();
			IdManager manager = DesignerState.inst().getIdManager();
			sourceControl.setUid(manager.getControlUIDAssistant(component).generateNewName());
			sourceControl.setCtrl(manager.getControlAssistant(component, sourceControl.getClass()).generateNewName());
		}

		// The lookup searches under the root control with findDescendantControl, where the other
		// performers use model.findControl.
		Control beforeControl = (beforeCtrl == null) ? null : model.getRootControl().findDescendantControl(beforeCtrl);

		// destinationControl is used without a null check, so it must be set when this performer
		// is built.
		destinationControl.insertChildControl(sourceControl, beforeControl);

		model.controlAdded(sourceControl);

	}
}
