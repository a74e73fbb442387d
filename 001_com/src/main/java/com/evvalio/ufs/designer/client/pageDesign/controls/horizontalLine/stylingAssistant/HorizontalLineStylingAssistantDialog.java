/*
 * Standalone styling assistant dialog for a single horizontal line control. It uses the same
 * HorizontalLinePropertyForm as the property set dialog and registers itself as the form's change
 * listener.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.horizontalLine.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class HorizontalLineStylingAssistantDialog extends AssistantDialog
{
	public HorizontalLineStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control)
	{
		super(srcView, editor, control, null, null, 100);
		// initialise() is invoked once the superclass constructor has stored the source view,
		// editor and control.
		initialise();
	}

	@Override
	protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template, Control originalControl, int previewHeight)
			throws PageContentsException
	{
		return new HorizontalLinePropertyForm(template, originalControl, previewHeight, this);
	}
}
