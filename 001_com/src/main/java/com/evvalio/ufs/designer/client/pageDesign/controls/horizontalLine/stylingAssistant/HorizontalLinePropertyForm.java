/*
 * Builds the styling assistant's model for a horizontal line: a single assistant control wraps the
 * styled control, is attached under the model's root and carries the horizontal line property
 * panel that the form shows first.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.horizontalLine.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class HorizontalLinePropertyForm extends AssistantPropertiesForm
{
	/**
	 * Stays null until createStylingAssistantControls runs, so getInitialControlPropertyPanel must
	 * only be called after it.
	 */
	private AssistantControl control;

	public HorizontalLinePropertyForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight,
			AssistantStateChanges stylingChanges) throws PageContentsException
	{
		super(presentationTemplate, originalControl, previewHeight, stylingChanges);
	}

	@Override
	protected void createStylingAssistantControls(Control stylee)
	{
		control = new AssistantControl(stylee, getModel().getControls());
		control.setControlPropertyPanel(new HorizontalLinePropertyPanel(getModel(), control, "Horizontal Line", "Horizontal Line Properties"));

		// The control is registered as a child of the root, and it is the only node this form
		// adds.
		getModel().getControls().addChildControl(getModel().getControls().getRootControl(), control);
	}

	@Override
	public BaseControlPropertyPanel getInitialControlPropertyPanel()
	{
		return control.getControlPropertyPanel();
	}
}
