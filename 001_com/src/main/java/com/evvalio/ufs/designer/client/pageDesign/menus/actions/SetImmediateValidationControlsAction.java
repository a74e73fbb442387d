/*
 * Menu action that turns on immediate validation for all selected field controls in one edit.
 * actionPerformed passes the current page id and the whole selection to a single
 * SetImmediateValidationControlsEdit with the flag true, then submits it through the component
 * editor. It only sets the flag. The item is enabled only when the base test passes and no
 * selected control comes from a linked component.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetImmediateValidationControlsEdit;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import java.awt.event.ActionEvent;

public class SetImmediateValidationControlsAction extends FieldControlAction {

	public SetImmediateValidationControlsAction(BaseFieldControl[] controls, ComponentModel componentModel, ControlView srcView) {
		super(controls, componentModel, srcView);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BaseFieldControl[] controls = getControls();
		int pageId = getComponentModel().getCurrentPageModel().getPage().getPageId();
		getComponentModel().getComponentEditor().performEdit(new SetImmediateValidationControlsEdit(getComponentModel(), pageId, controls, true, "Set immediate validation", getSrcView()));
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
		return "Set Immediate Validation";
	}

	@Override
	protected String getTooltip() {
		return "Set Immediate Validation";
	}
}
