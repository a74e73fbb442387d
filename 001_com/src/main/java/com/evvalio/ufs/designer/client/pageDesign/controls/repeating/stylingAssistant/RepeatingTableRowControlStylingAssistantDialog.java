/*
 * Standalone styling-assistant dialog for a repeating table row, which supplies a
 * RepeatingTableRowControlStylingForm as its form and passes itself as the AssistantStateChanges
 * target.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.repeating.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.repeating.propertiesStyling.RepeatingTableRowControlStylingForm;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class RepeatingTableRowControlStylingAssistantDialog extends AssistantDialog {

	public RepeatingTableRowControlStylingAssistantDialog(final Object srcView,
																																					final AbstractEditor editor,
																																					final Control control) {

		// The values null, null and 100 go to AssistantDialog unchanged, where the table dialog
		// passes 600, 425 and 150.
		super(srcView, editor, control, null, null, 100);

		// initialise() runs after the base constructor, as the last step of construction.
		initialise();
	}


	@Override
	protected AssistantPropertiesForm createStylingPropertiesForm(final PresentationTemplate template,
																														final Control originalControl,
																														final int previewHeight)
					throws PageContentsException {


		// Any PageContentsException thrown while the row form is built passes on to the caller.
		return new RepeatingTableRowControlStylingForm(template ,originalControl, previewHeight, this);
	}
}
