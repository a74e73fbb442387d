/*
 * Gives grid cells a property-set dialog. It reuses the generic control property-set dialog and
 * only swaps in the cell-specific styling form.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.grids.cells.propertySet;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.grids.cells.stylingAssistant.CellPropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class CellPropertySetDialog extends ControlPropertySetDialog
{
	public CellPropertySetDialog(ComponentEditor editor, Control[] controls,
			Object srcView, boolean copy) throws PageContentsException
	{
		super(editor, controls, srcView, 200, 100, copy);
	}

	@Override
	protected AssistantPropertiesForm createStylingAssistantForm(
			Control configureControl) throws PageContentsException
	{
		// The superclass calls this with the control being configured. The resulting
		// CellPropertyForm uses the inherited xhtmlHeight as its preview height and reports
		// styling changes back to this dialog.
		return new CellPropertyForm(getPresentationTemplate(),
				configureControl, xhtmlHeight, this);
	}
}
