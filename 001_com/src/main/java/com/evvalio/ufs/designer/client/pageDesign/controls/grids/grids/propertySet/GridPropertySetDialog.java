/*
 * Lets a grid property set be edited through the same GridPropertyForm the styling assistant uses,
 * so grids get the same size, styling, column-width and cell-border editors in both places.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.grids.grids.propertySet;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.grids.grids.StylingAssistant.GridPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class GridPropertySetDialog extends ControlPropertySetDialog  {

	public GridPropertySetDialog(
		ComponentEditor editor, Control[] controls, Object srcView, boolean copy)
		throws PageContentsException
	{
		super(editor, controls, srcView, 200, 100, copy);
	}


	/**
	 * @see com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog#createStylingAssistantForm(com.evvalio.ufs.runtime.controls.Control)
	 */
	protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl)
		throws PageContentsException
	{
		// The preview height is the inherited xhtmlHeight field, and this dialog is passed as the
		// AssistantStateChanges, just as GridStylingAssistantDialog passes itself.
		return new GridPropertyForm(
			getPresentationTemplate(), configureControl, xhtmlHeight, this);
	}

}
