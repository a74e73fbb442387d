/*
 * Builds the form behind the layout-cell dialog. createStylingAssistantControls wraps the styled
 * control in one AssistantControl and attaches a HorizontalBoxLayoutCellPanel to it. The
 * configuration and runtime hooks deliberately do nothing.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.horizontalBox;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControls;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class HorizontalBoxLayoutCellForm extends AssistantPropertiesForm {
	/**
	 * Assigned only in createStylingAssistantControls and read by getInitialControlPropertyPanel,
	 * so it is null until that method has run.
	 */
	private AssistantControl control;

	public HorizontalBoxLayoutCellForm (PresentationTemplate presentationTemplate, Control originalControl,
	                                    int previewHeight,
	                                    AssistantStateChanges stylingChanges)
		throws
		PageContentsException {
		super (presentationTemplate, originalControl, previewHeight, stylingChanges);
	}

	@Override
	protected void configureControls (Page page, Control stylee) {
		/* No specific configuration */
	}

	@Override
	protected void createStylingAssistantControls (Control stylee) {
		final AssistantControls sacs = getModel ().getControls ();
		control = new AssistantControl (stylee, sacs);
		// The field must be assigned on the line above before this call, because
		// getInitialControlPropertyPanel hands the field to the new panel; reversing the two lines
		// would give the panel a null control.
		control.setControlPropertyPanel (getInitialControlPropertyPanel ());
	}

	@Override
	public BaseControlPropertyPanel getInitialControlPropertyPanel () {
		// Builds a new panel on every call instead of returning the one already attached to the
		// control; the same text serves as both item name and title.
		return new HorizontalBoxLayoutCellPanel (getModel (), control, "Override Horizontal Box Layout Properties",
		                                         "Override Horizontal Box Layout Properties");
	}

	@Override
	protected void initializeRuntime () {
		/* No specific initialisation */
	}
}
