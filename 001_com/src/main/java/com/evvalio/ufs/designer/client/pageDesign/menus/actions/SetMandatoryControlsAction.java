/*
 * Menu action that makes all selected field controls mandatory in one edit. actionPerformed passes
 * the current page id and the full selection to a single SetMandatoryControlsEdit with the flag
 * true, and submits it through the component editor. It only sets the flag. The item is enabled
 * only when the base test passes and no selected control comes from a linked component.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetMandatoryControlsEdit;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import java.awt.event.ActionEvent;

public class SetMandatoryControlsAction extends FieldControlAction {

	public SetMandatoryControlsAction(BaseFieldControl[] controls, ComponentModel componentModel, ControlView srcView) {
		super(controls, componentModel, srcView);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BaseFieldControl[] controls = getControls();
		int pageId = getComponentModel().getCurrentPageModel().getPage().getPageId();
		getComponentModel().getComponentEditor().performEdit(new SetMandatoryControlsEdit(getComponentModel(), pageId, controls, true, "Set mandatory", getSrcView()));
	}

	@Override
	public boolean isActionEnabled() {
		// Action is not enabled if a control in the controls comes from a linked component
		return super.isActionEnabled() && !isLinkedComponentControlSelected();
	}

	@Override
	protected String getImageFile() {
		return super.getImageFile();
	}

	@Override
	protected String getItemText() {
		return "Set Mandatory";
	}

	@Override
	protected String getTooltip() {
		return "Set Mandatory";
	}

}
