/*
 * Provides the styling assistant dialog for a table field control. The constructor hands the view,
 * editor and control to AssistantDialog along with fixed size values, then calls initialise(). The
 * override supplies the TableFieldControlPropertiesForm that edits the control.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.propertiesStyling.TableFieldControlPropertiesForm;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class TableControlStylingAssistantDialog extends AssistantDialog
{
	public TableControlStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control)
	{
		super(srcView, editor, control, 600, 430, 290);
		// Called only after super, so the state the base dialog sets is ready before
		// initialisation runs.
		initialise();
	}

	
	@Override
	@SuppressWarnings({"ThrowableInitCause"})
	protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template, Control originalControl, int previewHeight) throws PageContentsException
	{
		// The form gets the template, control and preview height from the caller, with this dialog
		// as the form's owner.
		return new TableFieldControlPropertiesForm(template, originalControl, previewHeight, this);
	}
}
