/*
 * Builds the styling-assistant form for a flow layout. The constructor hands everything to the
 * layout styling base form. createStylingAssistantControls wraps the styled control in an
 * AssistantControl whose property panel is a FlowLayoutPanel, then attaches it under the model's
 * root control. getInitialControlPropertyPanel returns that panel.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.flow;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.LayoutStylingPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class FlowLayoutForm extends LayoutStylingPropertiesForm {
	/**
	 * Set only by createStylingAssistantControls; getInitialControlPropertyPanel dereferences it,
	 * so that method must run first or the call throws NullPointerException.
	 */
	private AssistantControl flowPanel;

	public FlowLayoutForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException {
		super(presentationTemplate, originalControl, previewHeight, stylingChanges);
	}

	protected void createStylingAssistantControls(Control stylee) {
		flowPanel  = new AssistantControl(stylee, getModel().getControls());
		final FlowLayoutPanel panel = new FlowLayoutPanel(getModel(), flowPanel);
		flowPanel.setControlPropertyPanel(panel);
		getModel().getControls().addChildControl(getModel().getControls().getRootControl(), flowPanel);
	}

	
	public BaseControlPropertyPanel getInitialControlPropertyPanel() {
		return flowPanel.getControlPropertyPanel();
	}
}
