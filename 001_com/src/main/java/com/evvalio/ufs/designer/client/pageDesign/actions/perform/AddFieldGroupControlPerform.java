/*
 * Inserts a group panel control into one page of a component and registers the texts that go with
 * it. The page model is fetched by page id and the destination and insert-before controls are
 * found by ctrl name. The dependent texts are added to the component's texts manager, and then the
 * panel is inserted and announced to the model. No ids are generated here.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.panels.GroupPanelControl;
import com.evvalio.ufs.texts.ComponentText;

import java.util.Collection;

public class AddFieldGroupControlPerform implements Performer
{
	private ComponentModel componentModel;
	private int pageId;
	private String destinationCtrl;
	private String beforeCtrl;
	private GroupPanelControl sourceControl;
	/**
	 * Texts handed in with the panel; when null, no texts are registered.
	 */
	private Collection<ComponentText> dependentTexts;

	public AddFieldGroupControlPerform(ComponentModel componentModel, int pageId, GroupPanelControl sourceControl, String destinationCtrl, String beforeCtrl, Collection<ComponentText> dependentTexts)
	{
		this.componentModel = componentModel;
		this.pageId = pageId;
		this.destinationCtrl = destinationCtrl;
		this.beforeCtrl = beforeCtrl;
		this.sourceControl = sourceControl;
		this.dependentTexts = dependentTexts;
	}

	public void perform()
	{
		PageModel model = componentModel.getPageModel(pageId);
		Control destinationControl = (destinationCtrl == null) ? null : model.findControl(destinationCtrl);
		Control beforeControl = (beforeCtrl == null) ? null : model.findControl(beforeCtrl);

		// Texts are registered before the destination check, so they are added even when the
		// destination is not found.
		if (dependentTexts != null)
		{
			componentModel.getComponent().getComponentTextsManager().addComponentTextsForContainer(dependentTexts);
		}
		if (destinationControl != null && sourceControl != null)
		{
			destinationControl.insertChildControl(sourceControl, beforeControl);
			model.controlAdded(sourceControl);
		}


	}
}
