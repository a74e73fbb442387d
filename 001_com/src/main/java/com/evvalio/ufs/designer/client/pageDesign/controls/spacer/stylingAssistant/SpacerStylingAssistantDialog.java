/*
 * Opens the styling assistant for one spacer control. It passes null for two base arguments and
 * 155 as the int argument, and calls initialise once the base is built. Its form is a
 * SpacerPropertyForm that reports styling changes back to this dialog.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.spacer.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class SpacerStylingAssistantDialog extends AssistantDialog {

	public SpacerStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control) {
		super(srcView, editor, control, null, null, 155);
		initialise();
	}

	@Override
	protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight) throws PageContentsException {
		return new SpacerPropertyForm(presentationTemplate, originalControl, previewHeight, this);
	}
}
