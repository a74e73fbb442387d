/*
 * Builds the styling-assistant model for a repeating row. The table and the row are resolved from
 * the styled control and each is wrapped as an assistant control, and only the row wrapper gets a
 * panel. The row wrapper is added under the model's root and also under the table wrapper. Unlike
 * the table form, this form takes the page from getPage() rather than from the stylee's control
 * context.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.repeating.propertiesStyling;

import com.evvalio.ufs.designer.client.pageDesign.controls.repeating.stylingAssistant.RepeatingRowPropertyPanel;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.propertiesStyling.CommonTableStylingAssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class RepeatingTableRowControlStylingForm extends BaseRepeatingControlStylingForm {

	private AssistantControl repeaterControl;

	private AssistantControl repeaterRowControl;


	public RepeatingTableRowControlStylingForm(final PresentationTemplate presentationTemplate,
					final Control originalControl,
					final int previewHeight,
					final AssistantStateChanges stylingChanges)
	throws PageContentsException {

		super(presentationTemplate, originalControl, previewHeight, stylingChanges);
	}


	@Override
	public BaseControlPropertyPanel getInitialControlPropertyPanel() {

		// Reads the key registered in createStylingAssistantControls, which must run first so that
		// the field is not null.
		return this.repeaterRowControl.getControlPropertyPanel("repeaterRow");
	}


	@Override
	protected void createStylingAssistantControls(final Control stylee) {

		// The table wrapper gets no panels of its own and is not added under the root here; it
		// serves only as a parent for the row wrapper.
		this.repeaterControl = new CommonTableStylingAssistantControl(getRepeaterTableControl(stylee, getPage()), getModel().getControls(), false);

		// A plain AssistantControl is used for the row, not the table-specific wrapper.
		this.repeaterRowControl = new AssistantControl(getRepeaterRowControl(stylee, getPage()), getModel().getControls());

		RepeatingRowPropertyPanel repeatRowPanel = new RepeatingRowPropertyPanel(getModel(),
						this.repeaterRowControl, "Repeater Row", "Repeater Row Properties");
		this.repeaterRowControl.addControlPropertyPanel("repeaterRow", repeatRowPanel);

		getModel().getControls().addChildControl(getModel().getControls().getRootControl(), this.repeaterRowControl);

		// The row wrapper is attached twice, first to the root and then to the table wrapper, in
		// that order.
		getModel().getControls().addChildControl(this.repeaterControl, this.repeaterRowControl);
	}
}
