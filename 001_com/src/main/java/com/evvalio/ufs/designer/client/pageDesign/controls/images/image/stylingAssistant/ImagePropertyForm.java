/*
 * Styling assistant form for an image control. createStylingAssistantControls wraps the styled
 * control in an AssistantControl, gives it an ImagePropertyPanel and attaches it under the root of
 * the model's control tree. getInitialControlPropertyPanel then returns that panel, so it must be
 * called only after the controls have been created.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.images.image.stylingAssistant;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class ImagePropertyForm extends AssistantPropertiesForm
{
    /**
     * Stays null until createStylingAssistantControls runs.
     */
    private AssistantControl control;

    public ImagePropertyForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException
    {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);
    }

    protected void createStylingAssistantControls(Control stylee)
    {
        control = new AssistantControl(stylee, getModel().getControls());
        ImagePropertyPanel panel = new ImagePropertyPanel(getModel(), control, "Image", "Image Properties");
        control.setControlPropertyPanel(panel);
        // Attaching under the root makes the wrapped image control a direct child of the
        // assistant's control tree.
        getModel().getControls().addChildControl(getModel().getControls().getRootControl(), control);
    }

    public BaseControlPropertyPanel getInitialControlPropertyPanel()
    {
        return control.getControlPropertyPanel();
    }
}
