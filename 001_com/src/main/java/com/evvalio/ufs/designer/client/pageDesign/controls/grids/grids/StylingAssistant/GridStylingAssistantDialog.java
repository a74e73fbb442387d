/*
 * Opens the styling assistant for a grid control and supplies GridPropertyForm as its form.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.grids.grids.StylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class GridStylingAssistantDialog extends AssistantDialog
{

	public GridStylingAssistantDialog(Object srcView,AbstractEditor editor, Control control)
	{
		super(srcView, editor, control, null, null, 130);
		initialise();
	}
	
	protected AssistantPropertiesForm createStylingPropertiesForm(
		PresentationTemplate presentationTemplate, Control originalControl, int previewHeight)
		throws PageContentsException
	{
		// The dialog itself is given to the form as its AssistantStateChanges argument.
		return new GridPropertyForm(
			presentationTemplate, originalControl, previewHeight, this);
	}

}
