/*
 * Opens an assistant dialog for editing how one control sits in its parent vertical box layout's
 * cell, not the layout itself. The constructor switches the base dialog to the layout-edit
 * description, turns the preview off and then initialises it. The overridden
 * createStylingPropertiesForm supplies a VerticalBoxLayoutCellForm with this dialog as its
 * AssistantStateChanges, and initialise adds a title carrying the control id.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.verticalBox;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class VerticalBoxLayoutCellDialog extends AssistantDialog
{

	public VerticalBoxLayoutCellDialog(Object srcView,
			AbstractEditor editor,
            Control control)
	{
		super(srcView, editor, control, null, null, 10);

        useLayoutEditDescription();

        setShowPreview(false);

        // Runs after the description and preview settings, so initialisation sees them in place.
        initialise();
	}

     @Override
	protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template,
                                                                              Control originalControl, int previewHeight) throws PageContentsException
     {
          return new VerticalBoxLayoutCellForm( template, originalControl, previewHeight, this);
     }

     @Override
     protected void initialise()
     {
          super.initialise();

          // The title is set after super.initialise so it is not replaced by anything the base
          // initialisation sets.
          setTitle("Parent Layout Property Assistant : " + getControlId());

     }

	@Override
	protected String getHelpPage()
	{
		return "doc/Vertical_Box_Layout_Override.htm";
	}
}
