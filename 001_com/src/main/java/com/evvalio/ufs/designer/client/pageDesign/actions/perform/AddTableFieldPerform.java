/*
 * Inserts a table field control into a page, and the redo flag chooses between a first run and a
 * replay. On a first run the control gets a new uid and ctrl name from the designer's id manager.
 * On a replay the saved dependent texts are put back into the component's texts manager instead,
 * and the ids from the first run are kept. Both paths then insert the control under the
 * destination named by destinationCtrl and notify the page model.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.common.CollectionUtil;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;
import com.evvalio.ufs.kernel.idManager.IdManager;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.tables.TableFieldControl;

import java.util.Collection;

public class AddTableFieldPerform implements Performer
{
	public TableFieldControl sourceControl;
	private String destinationCtrl;
	private String beforeCtrl;
	private Collection dependentTexts;
	private ComponentModel componentModel;
	private int pageId;
	/**
	 * True for a replay, which restores texts and leaves ids unchanged; false for a first run,
	 * which generates ids and ignores dependentTexts.
	 */
	private boolean redo;

	public AddTableFieldPerform(ComponentModel componentModel, int pageId, String destinationCtrl, String beforeCtrl, TableFieldControl sourceControl, Collection dependentTexts, boolean redo)
	{
		this.destinationCtrl = destinationCtrl;
		this.beforeCtrl = beforeCtrl;
		this.sourceControl = sourceControl;
		this.dependentTexts = dependentTexts;
		this.componentModel = componentModel;
		this.pageId = pageId;
		this.redo = redo;
	}

	public void perform()
	{
		PageModel model = componentModel.getPageModel(pageId);
		// Unlike beforeCtrl, the destination name goes to findControl without a null check.
		Control destinationControl = model.findControl(destinationCtrl);
		Control beforeControl = (beforeCtrl == null) ? null : model.findControl(beforeCtrl);
		Page page = model.getPage();
		StandaloneUFSComponent component = page.getRootComponent();
		// Texts are restored only on a replay and only when the collection is neither null nor
		// empty.
		if (redo && !CollectionUtil.isEmptyOrNull(dependentTexts))
		{
			component.getComponentTextsManager().addComponentTextsForContainer(dependentTexts);
		}
		if (!redo)
		{
			IdManager manager = DesignerState.inst().getIdManager();
			// The uid is overwritten unconditionally here, even if the control already had one.
			sourceControl.setUid(manager.getControlUIDAssistant(component).generateNewName());
			String ctrlId = manager.getControlAssistant(component, sourceControl.getClass()).generateNewName();
			sourceControl.setCtrl(ctrlId);
		}
		if (destinationControl != null && sourceControl != null)
		{
			destinationControl.insertChildControl(sourceControl, beforeControl);
			model.controlAdded(sourceControl);
		}
	}
}
