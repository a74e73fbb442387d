/*
 * Generic add step for any control. It registers the control's dependent texts with the component,
 * then inserts the control under the destination named by destinationCtrl, before the one named by
 * beforeCtrl, and notifies the page model. Texts are added before the lookups and without any
 * condition, so they are registered even when no destination is found.
 */
package com.evvalio.ufs.designer.client.pageDesign.actions.perform;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.PageModel;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.texts.ComponentText;

import java.util.Collection;

public class BaseAddPerformer implements Performer
{
	private ComponentModel componentModel;
	private int pageId;
	private Control sourceControl;
	private String destinationCtrl;
	private String beforeCtrl;
	private Collection<ComponentText> dependentTexts;

	public BaseAddPerformer(ComponentModel componentModel, int pageId, Control sourceControl, String destinationCtrl, String beforeCtrl, Collection<ComponentText> dependentTexts)
	{
		this.componentModel = componentModel;
		this.pageId = pageId;
		this.sourceControl = sourceControl;
		this.destinationCtrl = destinationCtrl;
		this.beforeCtrl = beforeCtrl;
		this.dependentTexts = dependentTexts;
	}

	public void perform()
	{
		PageModel model = componentModel.getPageModel(pageId);
		// The component is reached through the page model's own component model, not through the
		// componentModel field. dependentTexts is passed on even when null, without the check that
		// AddFieldGroupControlPerform makes.
		model.getComponentModel().getComponent().getComponentTextsManager().addComponentTextsForContainer(dependentTexts);
		Control destinationControl = (destinationCtrl == null) ? null : model.findControl(destinationCtrl);
		Control beforeControl = (beforeCtrl == null) ? null : model.findControl(beforeCtrl);
		if (destinationControl != null && sourceControl != null)
		{
			destinationControl.insertChildControl(sourceControl, beforeControl);
			model.controlAdded(sourceControl);
		}
	}
}
