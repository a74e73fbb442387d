/*
 * Menu action that sets the hidden flag on all selected controls at once. actionPerformed packs
 * the whole selection and the current page id into a single SetHiddenControlsEdit with the flag
 * true. It then submits it through the component editor, so one edit covers every control. The
 * check box item is enabled only when the base test passes and no selected control comes from a
 * linked component.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetHiddenControlsEdit;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

public class SetHiddenControlsAction extends ControlAction {

	public SetHiddenControlsAction(Control[] controls, ComponentModel componentModel, ControlView srcView) {
		super(controls, componentModel, srcView);
		setNameAndToolTip("Set Hidden", "Set Hidden");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Control[] controls = getControls();
		int pageId = getComponentModel().getCurrentPageModel().getPage().getPageId();
		SetHiddenControlsEdit edit = new SetHiddenControlsEdit(getComponentModel(), pageId, controls, true, "Set controls hidden", getSrcView());
		getComponentModel().getComponentEditor().performEdit(edit);
	}

	@Override
	public JMenuItem createMenuItem() {
		JCheckBoxMenuItem jCheckBoxMenuItem = new JCheckBoxMenuItem(this);
		jCheckBoxMenuItem.setEnabled(isActionEnabled());
		return jCheckBoxMenuItem;
	}

	@Override
	protected String getImageFile() {
		return super.getImageFile();
	}

	@Override
	public boolean isActionEnabled() {
		return super.isActionEnabled() && !isLinkedComponentControlSelected();
	}
}
