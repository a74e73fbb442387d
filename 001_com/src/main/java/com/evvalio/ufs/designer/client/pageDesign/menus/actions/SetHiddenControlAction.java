/*
 * Toggle action for the hidden property of the selected controls. The constructor reads the first
 * control's hidden flag once, and that single value fixes both the tooltip and the value every
 * edit will write. actionPerformed submits one SetHiddenControlEdit per non-null control, so a
 * selection of three gives three separate edits.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetHiddenControlEdit;
import com.evvalio.ufs.runtime.controls.Control;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

public class SetHiddenControlAction extends ControlAction
{
	/**
	 * True means set hidden and false means clear hidden. It is fixed at construction, and an
	 * empty array makes isHidden return false, so this is true.
	 */
	private boolean action;

	public SetHiddenControlAction(Control[] controls, ComponentModel componentModel, ControlView srcView) {
		super(controls, componentModel, srcView);

		action = !isHidden(controls);
		if (action)
			setNameAndToolTip("Hidden", "Set Hidden");
		else
			setNameAndToolTip("Hidden", "Clear Hidden");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Control[] controls = getControls();
		for (Control control : controls) {
			if (control != null) {
				int pageId = getComponentModel().getCurrentPageModel().getPage().getPageId();
				getComponentModel().getComponentEditor().performEdit(new SetHiddenControlEdit(getComponentModel(), pageId, control, getSrcView(), action));
			}
		}
	}

	@Override
	public JMenuItem createMenuItem() {
		JCheckBoxMenuItem jCheckBoxMenuItem = new JCheckBoxMenuItem(this);
		// The box is ticked when the first control was hidden, which is when action is false.
		jCheckBoxMenuItem.setState(!action);
		jCheckBoxMenuItem.setEnabled(isActionEnabled());
		return jCheckBoxMenuItem;
	}

	@Override
	protected String getImageFile() {
		return super.getImageFile();
	}

	// Only the first control decides the hidden state
	private boolean isHidden(Control[] controls) {
		for (Control control : controls) {
			return control.getPropertyAsBool(Control.Properties.hidden);
		}
		return false;
	}

	@Override
	public boolean isActionEnabled() {
		return super.isActionEnabled() && !isLinkedComponentControlSelected();
	}
}
