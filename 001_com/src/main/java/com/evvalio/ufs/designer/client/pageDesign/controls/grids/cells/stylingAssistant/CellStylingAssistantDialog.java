/*
 * Gives grid cells a styling assistant dialog. The constructor passes 130 and two nulls to the
 * superclass and then calls initialise. The superclass gets its form through
 * createStylingPropertiesForm, which returns a CellPropertyForm that reports styling changes to
 * this dialog.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.grids.cells.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class CellStylingAssistantDialog extends AssistantDialog
{

	public CellStylingAssistantDialog(Object srcView, AbstractEditor editor,
			Control control)
	{
		super(srcView, editor, control, null, null, 130);
		initialise();
	}

	@Override
	protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template,
			Control originalControl, int previewHeight) throws PageContentsException
	{		
		// previewHeight comes from the superclass unchanged.
		return new CellPropertyForm(template, originalControl, previewHeight,this);
	}
}
