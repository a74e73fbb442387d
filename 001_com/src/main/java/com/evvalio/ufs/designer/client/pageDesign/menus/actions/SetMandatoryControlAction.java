package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetMandatoryControlEdit;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

/**
 * Toggle action for the mandatory property of field controls. isMandatory is true only when every
 * selected control is mandatory, and it drives both the "Set" or "Clear" tooltip and the check box
 * tick. actionPerformed edits only the first control, sending a SetMandatoryControlEdit with that
 * control's mandatory flag inverted. The item is disabled for read only components, linked
 * component controls and hyperlink selections.
 */
public class SetMandatoryControlAction extends FieldControlAction
{
	public SetMandatoryControlAction(BaseFieldControl[] controls, ComponentModel componentModel, ControlView srcView) {
		super(controls, componentModel, srcView);
		if (isMandatory(controls))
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
		// The value sent is the first control's current mandatory flag negated. The other selected
		// controls do not affect it.
		getComponentModel().getComponentEditor().performEdit(new SetMandatoryControlEdit(getComponentModel(), pageId, control, getSrcView(),
				!control.getPropertyAsBool(BaseFieldControl.Properties.mandatory), true));
	}

	@Override
	protected String getImageFile() {
		return super.getImageFile();
	}

	@Override
	protected String getItemText() {
		return "Mandatory";
	}

	@Override
	protected String getTooltip() {
		return "Mandatory";
	}

	@Override
	public JMenuItem createMenuItem() {
		JCheckBoxMenuItem jCheckBoxMenuItem = new JCheckBoxMenuItem(this);
		boolean isMandatory = isMandatory(getControls());
		boolean isReadOnly = getComponentModel().getComponentEditor().isReadOnlyComponent();
		boolean isLinkedComponentControlSelected = isLinkedComponentControlSelected();
		boolean isHyperLink = isHyperLink(getControls());

		jCheckBoxMenuItem.setState(isMandatory);
		jCheckBoxMenuItem.setEnabled(!isReadOnly && !isLinkedComponentControlSelected && !isHyperLink);
		return jCheckBoxMenuItem;
	}

	/**
	 * Returns false at the first control that is not mandatory and true otherwise, including for
	 * an empty array. For example, two mandatory controls give true, so the tooltip reads "Clear
	 * Mandatory".
	 */
	private boolean isMandatory(BaseFieldControl[] controls) {
		for (BaseFieldControl control : controls)
			if (!control.getPropertyAsBool(BaseFieldControl.Properties.mandatory))
				return false;
		return true;
	}
}
