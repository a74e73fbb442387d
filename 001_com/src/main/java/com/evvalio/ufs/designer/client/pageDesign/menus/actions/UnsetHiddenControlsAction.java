/*
 * Menu action that clears the hidden flag on all selected controls at once. actionPerformed wraps
 * the whole selection and the current page id in a single SetHiddenControlsEdit with the flag
 * false. It then submits the edit through the component editor. The check box item is enabled only
 * when the base test passes and no selected control comes from a linked component.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetHiddenControlsEdit;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

public class UnsetHiddenControlsAction extends ControlAction {

	public UnsetHiddenControlsAction(Control[] controls, ComponentModel componentModel, ControlView srcView) {
		super(controls, componentModel, srcView);
		setNameAndToolTip("Clear Hidden", "Clear Hidden");
	}   

	@Override
	public void actionPerformed(ActionEvent e) {
		Control[] controls = getControls();
		int pageId = getComponentModel().getCurrentPageModel().getPage().getPageId();
		// The same edit class as the set action is used here; false instead of true clears hidden
		// on every selected control.
		SetHiddenControlsEdit edit = new SetHiddenControlsEdit(getComponentModel(), pageId, controls, false, "Clear controls hidden", getSrcView());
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
