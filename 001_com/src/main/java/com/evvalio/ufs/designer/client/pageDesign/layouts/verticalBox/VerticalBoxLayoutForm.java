package com.evvalio.ufs.designer.client.pageDesign.layouts.verticalBox;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.LayoutStylingPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * Form for editing a vertical box layout.
 *
 */
public class VerticalBoxLayoutForm extends LayoutStylingPropertiesForm
{
    private AssistantControl verticalBoxPanel;

	/**
	 * Create a new style form for the vertical box layout
	 *
	 * @param presentationTemplate is the model of styles
	 *
	 * @param originalControl specifies the control to operate on
	 *
	 * @param previewHeight specifies the recommended height of the preview object.
	 *                      normally specified to the dialog.
	 */
	public VerticalBoxLayoutForm( PresentationTemplate presentationTemplate,
	        Control originalControl, int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException
	{
		super(presentationTemplate, originalControl, previewHeight, stylingChanges);
	}

	/**
	 * Wraps the edited control, attaches the layout panel and adds it under the model's root
	 * control. getInitialControlPropertyPanel returns that same panel, so this must run first.
	 */
	@Override
	protected void createStylingAssistantControls(Control stylee)
	{
		// Add the vertical box control as a child of the root control
		verticalBoxPanel = new AssistantControl(stylee, 
				getModel().getControls());
		VerticalBoxLayoutPanel panel = new VerticalBoxLayoutPanel( getModel(), verticalBoxPanel);
		verticalBoxPanel.setControlPropertyPanel(panel);
		getModel().getControls().addChildControl(getModel().getControls().getRootControl(), verticalBoxPanel);
	}

    /**
     * Creates the property panel to use for the first control shown on the form.
     *
     * @return property panel for the layout.
     */
    @Override
    public BaseControlPropertyPanel getInitialControlPropertyPanel()
    {
        // verticalBoxPanel is assigned only in createStylingAssistantControls, so calling this
        // earlier throws NullPointerException.
        return verticalBoxPanel.getControlPropertyPanel();
    }

}
