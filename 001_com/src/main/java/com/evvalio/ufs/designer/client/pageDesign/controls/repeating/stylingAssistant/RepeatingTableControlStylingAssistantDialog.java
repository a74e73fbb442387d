/*
 * Standalone styling-assistant dialog for a repeating table, which supplies a
 * RepeatingTableControlStylingForm as its form and passes itself as the AssistantStateChanges
 * target.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.repeating.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.repeating.propertiesStyling.RepeatingTableControlStylingForm;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class RepeatingTableControlStylingAssistantDialog extends AssistantDialog {

	public RepeatingTableControlStylingAssistantDialog(final Object srcView,
																																			final AbstractEditor editor,
																																			final Control control) {

		// The values 600, 425 and 150 go to AssistantDialog unchanged; the row dialog passes null,
		// null and 100 in the same positions.
		super(srcView, editor, control, 600, 425, 150);

		// initialise() runs only after the base constructor has received the arguments above, as
		// the last step of construction.
		initialise();
	}


	@Override
	protected AssistantPropertiesForm createStylingPropertiesForm(final PresentationTemplate template,
																														final Control originalControl,
																														final int previewHeight)
					throws PageContentsException {

		// The form's constructor may throw PageContentsException, and this method passes it on to
		// its caller.
		return new RepeatingTableControlStylingForm(template, originalControl, previewHeight, this);
	}
}
