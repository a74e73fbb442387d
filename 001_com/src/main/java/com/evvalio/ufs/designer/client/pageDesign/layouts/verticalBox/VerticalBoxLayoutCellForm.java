package com.evvalio.ufs.designer.client.pageDesign.layouts.verticalBox;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControls;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.Page;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * Form for overriding the vertical box cell settings of one control. Its only panel is the one
 * built in getInitialControlPropertyPanel.
 */
public class VerticalBoxLayoutCellForm extends AssistantPropertiesForm
{
	private AssistantControl control;

	public VerticalBoxLayoutCellForm(PresentationTemplate presentationTemplate,
			Control originalControl, int previewHeight,
			AssistantStateChanges stylingChanges) throws PageContentsException
	{
		super(presentationTemplate, originalControl, previewHeight, stylingChanges);
	}

     /**
      * Nothing is configured from the page. Every editor on this form comes from the panel built
      * in getInitialControlPropertyPanel.
      */
     @Override
     protected void configureControls(Page page, Control stylee)
     {

     }

	/** @see AssistantPropertiesForm#createStylingAssistantControls(com.evvalio.ufs.runtime.controls.Control) */
	@Override
	protected void createStylingAssistantControls(Control stylee)
	{
		// Create a new control to work with
		AssistantControls sacs = getModel().getControls();
		// Must be assigned before the next call, because getInitialControlPropertyPanel reads this
		// field to build its panel.
		control = new AssistantControl(stylee, sacs);

		// Create an initial property panel for the control
		//
		control.setControlPropertyPanel(getInitialControlPropertyPanel());

	}

	/**
	 * Creates the property panel to use for the first control shown on the form.
	 *
	 * @return property panel for the layout.
	 */
	@Override
	public BaseControlPropertyPanel getInitialControlPropertyPanel()
	{

          // A new panel is built on every call. VerticalBoxLayoutForm instead returns the one
          // stored on its control.
          return new VerticalBoxLayoutCellPanel( getModel(), control, "Override Vertical Box Layout Properties", "Override Vertical Box Layout Properties");

	}

     @Override
     protected void initializeRuntime()
     {
          // do nothing.
     }

}
