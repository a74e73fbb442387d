/*
 * Toggle action for the immediate validation property of field controls. The constructor and
 * createMenuItem both rely on isImmediateValidation, which is true only when every selected
 * control has the flag. That test chooses between the "Set" and "Clear" tooltips and ticks the
 * check box. actionPerformed edits only the first control, submitting a
 * SetImmediateValidationControlEdit with that control's flag inverted.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetImmediateValidationControlEdit;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

public class SetImmediateValidationControlAction extends FieldControlAction {

	public SetImmediateValidationControlAction(BaseFieldControl[] controls, ComponentModel componentModel, ControlView srcView) {
		super(controls, componentModel, srcView);
		if (isImmediateValidation(controls))
			setNameAndToolTip(getItemText(), "Clear " + getTooltip());
		else
			setNameAndToolTip(getItemText(), "Set " + getTooltip());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BaseFieldControl[] controls = getControls();
		// Element 0 is read unconditionally, so the selection must contain at least one control.
		BaseFieldControl control = controls[0];

		int pageId = getComponentModel().getCurrentPageModel().getPage().getPageId();
		// The value passed is the first control's flag negated. For example, false becomes true,
		// whatever the other selected controls hold.
		getComponentModel().getComponentEditor().performEdit(new SetImmediateValidationControlEdit(getComponentModel(), pageId, control, getSrcView(),
				!control.getPropertyAsBool(BaseFieldControl.Properties.immediateValidation), true));
	}

	@Override
	public JMenuItem createMenuItem() {
		JCheckBoxMenuItem jCheckBoxMenuItem = new JCheckBoxMenuItem(this);
		boolean isReadOnly = getComponentModel().getComponentEditor().isReadOnlyComponent();
		boolean isImmediateValidation = isImmediateValidation(getControls());
		boolean isLinkedComponentControlSelected = isLinkedComponentControlSelected();
		boolean isHyperLink = isHyperLink(getControls());

		jCheckBoxMenuItem.setState(isImmediateValidation);
		// Besides read only components and linked component controls, a selection that isHyperLink
		// reports as a hyperlink also disables this item.
		jCheckBoxMenuItem.setEnabled(!isReadOnly && !isLinkedComponentControlSelected && !isHyperLink);
		return jCheckBoxMenuItem;
	}

	@Override
	protected String getImageFile() {
		return super.getImageFile();
	}

	@Override
	protected String getItemText() {
		return "Immediate Validation";
	}

	/**
	 * All-of test that returns false at the first control without the flag; an empty array returns
	 * true. For example, flags true then false give false, so the tooltip reads "Set Immediate
	 * Validation".
	 */
	private boolean isImmediateValidation(BaseFieldControl[] controls) {
		for (BaseFieldControl control : controls)
			if (!control.getPropertyAsBool(BaseFieldControl.Properties.immediateValidation))
				return false;
		return true;
	}

	@Override
	protected String getTooltip() {
		return "Immediate Validation";
	}
}
