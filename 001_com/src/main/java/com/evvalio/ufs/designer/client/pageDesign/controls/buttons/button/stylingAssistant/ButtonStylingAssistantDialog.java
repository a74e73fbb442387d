/*
 * Styling-assistant dialog for a plain button. It passes the control to AssistantDialog,
 * initialises, and supplies a ButtonPropertyForm as its properties form.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.button.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class ButtonStylingAssistantDialog extends AssistantDialog
{

	public ButtonStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control)
	{
		// The two nulls and 120 are passed straight to AssistantDialog; initialise() must follow
		// the super call so the dialog is fully constructed first.
		super(srcView, editor, control, null, null, 120);
		initialise();
	}

	@Override
	protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template, Control originalControl, int previewHeight) throws PageContentsException
	{
		// The dialog passes itself as the form's AssistantStateChanges so that changes made in the
		// form reach it.
		return new ButtonPropertyForm(template, originalControl, previewHeight, this);
	}
}
