/*
 * Opens the styling assistant for a single button column control and fills it with a
 * ButtonColumnPropertyForm.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.buttonColumn.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class ButtonColumnStylingAssistantDialog extends AssistantDialog
{
	public ButtonColumnStylingAssistantDialog( Object srcView, AbstractEditor editor, Control control )
	{
		// Two nulls and 200 go to AssistantDialog as given; initialise is called only after the
		// superclass constructor returns.
		super( srcView, editor, control, null, null, 200 );
		initialise();
	}

	protected AssistantPropertiesForm createStylingPropertiesForm( PresentationTemplate template, Control originalControl, int previewHeight ) throws PageContentsException
	{
		// This dialog acts as the AssistantStateChanges target for the form.
		return new ButtonColumnPropertyForm( template, originalControl, previewHeight, this );
	}
}
