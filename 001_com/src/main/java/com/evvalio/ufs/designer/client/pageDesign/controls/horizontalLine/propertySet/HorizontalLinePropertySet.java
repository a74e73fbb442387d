/*
 * Property set dialog for one or more horizontal line controls, which fills its styling area with
 * the shared horizontal line form.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.horizontalLine.propertySet;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.horizontalLine.stylingAssistant.HorizontalLinePropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class HorizontalLinePropertySet extends ControlPropertySetDialog
{
	public HorizontalLinePropertySet(ComponentEditor editor, Control[] controls, Object srcView, boolean copy) throws PageContentsException
	{
		super(editor, controls, srcView, 75, 50, copy);
	}

	@Override
	protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl) throws PageContentsException
	{
		// The form previews at the inherited xhtmlHeight and reports styling changes back to this
		// dialog, which serves as its AssistantStateChanges.
		return new HorizontalLinePropertyForm(getPresentationTemplate(), configureControl, xhtmlHeight, this);
	}
}
