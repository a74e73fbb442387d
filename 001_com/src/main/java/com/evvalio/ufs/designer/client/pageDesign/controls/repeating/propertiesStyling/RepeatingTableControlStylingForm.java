/*
 * Builds the styling-assistant model for a repeating table. The table, resolved from the styled
 * control, is wrapped in a table assistant control that carries two property panels: one for the
 * repeater's own styling and one for its navigation bar. The wrapper is then added under the
 * model's root control. createStylingAssistantControls must run before
 * getInitialControlPropertyPanel, because the latter reads the field the former sets, and the
 * panel keys used in both must match.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.repeating.propertiesStyling;

import com.evvalio.ufs.designer.client.pageDesign.controls.repeating.stylingAssistant.RepeatingTableControlPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.propertiesStyling.CommonTableStylingAssistantControl;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant.navigation.NavigationBarPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class RepeatingTableControlStylingForm extends BaseRepeatingControlStylingForm {

	private AssistantControl repeaterControl;


	public RepeatingTableControlStylingForm(final PresentationTemplate presentationTemplate,
					final Control originalControl,
					final int previewHeight,
					final AssistantStateChanges stylingChanges)
	throws PageContentsException {

		super(presentationTemplate, originalControl, previewHeight, stylingChanges);
	}


	@Override
	protected void createStylingAssistantControls(final Control stylee) {

		// The stylee's control context is cast to Page, so it must be a Page here or a
		// ClassCastException follows. The final false is passed unchanged to the table assistant
		// control.
		this.repeaterControl = new CommonTableStylingAssistantControl(getRepeaterTableControl(stylee, (Page) stylee.getControlContext()),
						getModel().getControls(),
						false);

		RepeatingTableControlPanel repeatPanel = new RepeatingTableControlPanel(getModel(), this.repeaterControl,
						"Repeater Control", "Repeater Control Properties");
		this.repeaterControl.addControlPropertyPanel("repeaterControl", repeatPanel);

		// The navigation bar panel is registered under its own key next to the repeater panel, so
		// both panels hang off the same wrapper.
		this.repeaterControl.addControlPropertyPanel("tableNav",
						new NavigationBarPanel(getModel(), this.repeaterControl, "Navigation Bar", "Navigation Bar Properties", false));

		// Both panels are attached before the wrapper joins the model's control tree under the
		// root.
		getModel().getControls().addChildControl(getModel().getControls().getRootControl(), this.repeaterControl);
	}


	@Override
	public BaseControlPropertyPanel getInitialControlPropertyPanel() {

		// The key must match the one registered in createStylingAssistantControls; if that method
		// has not run yet, the field is null and this call fails.
		return this.repeaterControl.getControlPropertyPanel("repeaterControl");
	}
}
