/*
 * Defines the property-set dialog for table field controls. It passes the editor, the selected
 * controls, the source view and the copy flag straight to ControlPropertySetDialog. Its one
 * override supplies the styling form, which is the same TableFieldControlPropertiesForm class the
 * table styling assistant dialog uses.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.table.propertySets;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.table.propertiesStyling.TableFieldControlPropertiesForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class TableControlPropertySetDialog extends ControlPropertySetDialog
{
	public TableControlPropertySetDialog(ComponentEditor editor, Control[] controls, Object srcView, boolean copy) throws PageContentsException
	{
		super(editor, controls, srcView, 400, 350, copy);
	}
	
	/**
	 * Builds the form from the inherited presentation template and xhtmlHeight, with this dialog
	 * as the form's owner, so the property-set view and the assistant view edit the control
	 * through the same form class.
	 */
	@Override
	protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl) throws PageContentsException
	{
		return new TableFieldControlPropertiesForm(getPresentationTemplate(), configureControl, xhtmlHeight, this);
	}
}
