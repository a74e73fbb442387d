/*
 * Supplies the property-set dialog for button column controls: it passes the editor, controls,
 * source view and copy flag to ControlPropertySetDialog together with two fixed numbers, and plugs
 * in the button column styling form as its assistant form.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.buttons.buttonColumn.propertySet;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.buttons.buttonColumn.stylingAssistant.ButtonColumnPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class ButtonColumnPropertySetDialog extends ControlPropertySetDialog
{
	public ButtonColumnPropertySetDialog( ComponentEditor editor,
			Control[] controls, Object srcView, boolean copy )
			throws PageContentsException
	{
		super( editor, controls, srcView, 400, 350, copy );
	}

	protected AssistantPropertiesForm createStylingAssistantForm( Control configureControl ) throws PageContentsException
	{
		// The inherited xhtmlHeight becomes the form's preview height, and this dialog is handed
		// over as the AssistantStateChanges target that receives the form's styling changes.
		return new ButtonColumnPropertyForm( getPresentationTemplate(), configureControl, xhtmlHeight, this );
	}
}
