/*
 * Builds the form behind the horizontal box layout dialog. It creates one AssistantControl for the
 * styled container, attaches a HorizontalBoxLayoutPanel to it, and registers it as a child of the
 * model's root control. The panel attached there is the one offered as the initial property panel.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.horizontalBox;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.LayoutStylingPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class HorizontalBoxLayoutForm extends LayoutStylingPropertiesForm {
	/**
	 * Despite its name, this holds the assistant control for the horizontal box. It is assigned in
	 * createStylingAssistantControls, and getInitialControlPropertyPanel depends on it.
	 */
	private AssistantControl verticalBoxPanel;

	public HorizontalBoxLayoutForm (PresentationTemplate presentationTemplate, Control originalControl, int previewHeight,
	                                AssistantStateChanges stylingChanges)
		throws
		PageContentsException {
		super (presentationTemplate, originalControl, previewHeight, stylingChanges);
	}

	@Override
	protected void createStylingAssistantControls (Control stylee) {
		verticalBoxPanel = new AssistantControl (stylee, getModel ().getControls ());

		final HorizontalBoxLayoutPanel panel = new HorizontalBoxLayoutPanel (getModel (), verticalBoxPanel);
		verticalBoxPanel.setControlPropertyPanel (panel);

		// Adds the control under the root of the model's control tree; the cell form does not make
		// this call.
		getModel ().getControls ().addChildControl (getModel ().getControls ().getRootControl (), verticalBoxPanel);
	}

	@Override
	public BaseControlPropertyPanel getInitialControlPropertyPanel () {
		// Returns the same panel instance that was attached above, not a new one. It fails if
		// called before createStylingAssistantControls has assigned the field.
		return verticalBoxPanel.getControlPropertyPanel ();
	}
}
