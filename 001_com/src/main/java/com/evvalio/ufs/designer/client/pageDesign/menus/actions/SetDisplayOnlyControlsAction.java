/*
 * Menu action that marks every selected control as display only in one step. actionPerformed reads
 * the current page id from the component model and wraps the whole selection in a single
 * SetDisplayOnlyControlsEdit with the flag set to true. It then hands that edit to the component
 * editor's performEdit. createMenuItem shows the action as a check box item whose enabled state
 * comes from isActionEnabled.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetDisplayOnlyControlsEdit;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

public class SetDisplayOnlyControlsAction extends ControlAction {

	public SetDisplayOnlyControlsAction(Control[] controls, ComponentModel componentModel, ControlView srcView) {
		super(controls, componentModel, srcView);
		setNameAndToolTip("Set Display Only", "Set Display Only");
	}   

	@Override
	public void actionPerformed(ActionEvent e) {
		Control[] controls = getControls();
		// The page id is read when the action runs, so the edit targets the page that is current
		// at click time.
		int pageId = getComponentModel().getCurrentPageModel().getPage().getPageId();
		SetDisplayOnlyControlsEdit edit = new SetDisplayOnlyControlsEdit(getComponentModel(), pageId, controls, true, "Set controls display only", getSrcView());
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
		// All four checks must pass. Any selected control from a linked component disables the
		// item, and so does a selection that holds button or hyperlink elements.
		return super.isActionEnabled() && 
				!isLinkedComponentControlSelected() &&
				!BaseFieldControl.selectionContainsButtonElements(getControls()) &&
				!BaseFieldControl.selectionContainsHyperlinkElements(getControls());
	}
}
