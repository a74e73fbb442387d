/*
 * Opens the assistant dialog for editing a vertical box layout's own settings on a container
 * control. The constructor switches to the layout-edit description and initialises the dialog,
 * leaving the preview setting at its default. The overridden createStylingPropertiesForm supplies
 * a VerticalBoxLayoutForm with this dialog as its change listener, and initialise adds a title
 * carrying the control id.
 */
package com.evvalio.ufs.designer.client.pageDesign.layouts.verticalBox;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class VerticalBoxLayoutDialog extends AssistantDialog
{

	public VerticalBoxLayoutDialog(Object srcView,
			AbstractEditor editor,
            Control control)
	{
		super(srcView, editor, control, null, null, 300);

        useLayoutEditDescription();

        // Runs after the layout-edit description is chosen; the override below then sets the title
        // after the base initialisation.
        initialise();
	}

     @Override
	protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate template,
                                                                              Control originalControl, int previewHeight) throws PageContentsException
     {
		return new VerticalBoxLayoutForm( template, originalControl, previewHeight, this);
     }

     @Override
     protected void initialise()
     {
          super.initialise();

          // The title is set after super.initialise, so it is not replaced by anything the base
          // initialisation sets.
          setTitle("Vertical Box Layout Property Assistant : " + getControlId());

     }

	@Override
	protected String getHelpPage()
	{
		return "doc/Vertical_Box_Layout.htm";
	}
}
