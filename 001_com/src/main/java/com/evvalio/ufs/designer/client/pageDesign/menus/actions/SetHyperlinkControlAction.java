/*
 * Toggle action for the hyperlink property of a field control. The constructor chooses a "Set" or
 * "Clear" tooltip from the inherited isHyperLink test on the whole selection, and createMenuItem
 * uses the same test to tick the box. actionPerformed edits only the first control, submitting a
 * SetHyperlinkControlEdit with that control's flag inverted.
 */
package com.evvalio.ufs.designer.client.pageDesign.menus.actions;

import com.evvalio.ufs.designer.client.componentDesign.ComponentModel;
import com.evvalio.ufs.designer.client.pageDesign.ControlView;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetHyperlinkControlEdit;
import com.evvalio.ufs.runtime.controls.fields.BaseFieldControl;

import java.awt.event.ActionEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;

public class SetHyperlinkControlAction extends FieldControlAction {

	public SetHyperlinkControlAction(BaseFieldControl[] controls, ComponentModel componentModel, ControlView srcView) {
		super(controls, componentModel, srcView);
		if (isHyperLink(controls))
			setNameAndToolTip(getItemText(), "Clear " + getTooltip());
		else
			setNameAndToolTip(getItemText(), "Set " + getTooltip());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BaseFieldControl[] controls = getControls();
		// Element 0 is read unconditionally, so the selection must hold at least one control.
		BaseFieldControl control = controls[0];

		int pageId = getComponentModel().getCurrentPageModel().getPage().getPageId();
		// The new value is the negation of the current flag. For example, a control whose
		// hyperlink is false gets an edit carrying true.
		getComponentModel().getComponentEditor().performEdit(new SetHyperlinkControlEdit(getComponentModel(), pageId, control,
				getSrcView(), !control.getPropertyAsBool(BaseFieldControl.Properties.hyperlink), true));
	}

	@Override
	public JMenuItem createMenuItem() {
		JCheckBoxMenuItem jCheckBoxMenuItem = new JCheckBoxMenuItem(this);
		boolean isReadOnly = getComponentModel().getComponentEditor().isReadOnlyComponent();
		boolean isHyperLink = isHyperLink(getControls());
		boolean isLinkedComponentControlSelected = isLinkedComponentControlSelected();

		jCheckBoxMenuItem.setState(isHyperLink);
		// Enabled state is computed here from read only and linked component checks rather than
		// through isActionEnabled.
		jCheckBoxMenuItem.setEnabled(!isReadOnly && !isLinkedComponentControlSelected);
		return jCheckBoxMenuItem;
	}

	@Override
	protected String getImageFile() {
		return super.getImageFile();
	}

	@Override
	protected String getItemText() {
		return "Hyperlink";
	}

	@Override
	protected String getTooltip() {
		return "Hyperlink";
	}
}
