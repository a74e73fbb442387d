/*
 * Menu action that sets the hyperlink flag on all selected field controls together.
 * actionPerformed builds one SetHyperlinkControlsEdit from the current page id and the whole
 * selection with the flag true, and submits it through the component editor. It only sets the
 * flag, never clears it. Its menu text and tooltip both come from getItemText and getTooltip,
 * which return "Set Hyperlink".
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetHyperlinkControlsEdit;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import java.awt.event.ActionEvent;

public class SetHyperlinkControlsAction extends FieldControlAction {

	public SetHyperlinkControlsAction(BaseFieldControl[] controls, ComponentModel componentModel, ControlView srcView) {
		super(controls, componentModel, srcView);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BaseFieldControl[] controls = getControls();
		int pageId = getComponentModel().getCurrentPageModel().getPage().getPageId();
		getComponentModel().getComponentEditor().performEdit(new SetHyperlinkControlsEdit(getComponentModel(), pageId, controls, true, "Set hyperlink", getSrcView()));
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
		return "Set Hyperlink";
	}

	@Override
	protected String getTooltip() {
		return "Set Hyperlink";
	}
}
