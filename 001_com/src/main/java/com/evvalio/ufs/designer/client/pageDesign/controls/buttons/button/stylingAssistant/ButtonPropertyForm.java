/*
 * Styling-assistant form for a plain button. When the form creates its assistant controls it wraps
 * the styled control in one AssistantControl, attaches a ButtonPropertyPanel to it and adds it
 * under the model's root control. That same panel is then reported as the form's initial panel.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class ButtonPropertyForm extends AssistantPropertiesForm
{
	/**
	 * Assigned only in createStylingAssistantControls; getInitialControlPropertyPanel dereferences
	 * it, so that method must run first.
	 */
	private AssistantControl button;


	public ButtonPropertyForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException
	{
		super(presentationTemplate, originalControl, previewHeight, stylingChanges);
	}

	/**
	 * Adds nothing to the inherited behaviour; it only delegates.
	 */
	@Override
	protected void configureControls(Page page, Control stylee)
	{
		super.configureControls(page, stylee);
	}


	@Override
	protected void createStylingAssistantControls(Control stylee)
	{
		button = new AssistantControl(stylee, getModel().getControls());
		// The panel must be linked to the control before the control joins the root, so the tree
		// never holds a control without a property panel.
		ButtonPropertyPanel panel = new ButtonPropertyPanel(getModel(), button, "Button", "Button Properties");
		button.setControlPropertyPanel(panel);
		getModel().getControls().getRootControl().addChild(button);
	}

	@Override
	public BaseControlPropertyPanel getInitialControlPropertyPanel()
	{
		// Returns the ButtonPropertyPanel created above, since this form has only one control.
		return button.getControlPropertyPanel();
	}
}
