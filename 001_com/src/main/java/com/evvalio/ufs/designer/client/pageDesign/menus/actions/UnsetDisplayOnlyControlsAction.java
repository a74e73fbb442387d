/*
 * Menu action that clears display only on every selected control in one step. actionPerformed
 * builds a single SetDisplayOnlyControlsEdit for the whole selection and the current page id with
 * the flag false, and submits it through the component editor. The check box item takes its
 * enabled state from isActionEnabled, which uses the same rules as the matching set action.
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

public class UnsetDisplayOnlyControlsAction extends ControlAction {

	public UnsetDisplayOnlyControlsAction(Control[] controls, ComponentModel componentModel, ControlView srcView) {
		super(controls, componentModel, srcView);
		setNameAndToolTip("Clear Display Only", "Clear Display Only");
	}   

	@Override
	public void actionPerformed(ActionEvent e) {
		Control[] controls = getControls();
		int pageId = getComponentModel().getCurrentPageModel().getPage().getPageId();
		// The same edit class as the set action is used here; passing false instead of true is
		// what clears the flag.
		SetDisplayOnlyControlsEdit edit = new SetDisplayOnlyControlsEdit(getComponentModel(), pageId, controls, false, "Clear controls display only" , getSrcView());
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
		// All four checks must pass. Linked component controls, button elements or hyperlink
		// elements in the selection disable the item.
		return super.isActionEnabled() && 
				!isLinkedComponentControlSelected() &&
				!BaseFieldControl.selectionContainsButtonElements(getControls()) &&
				!BaseFieldControl.selectionContainsHyperlinkElements(getControls());
	}
}
