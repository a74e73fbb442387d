/*
 * Styling assistant dialog for a single image control that builds an ImagePropertyForm as its
 * properties form.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.images.image.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class ImageStylingAssistantDialog extends AssistantDialog
{
    public ImageStylingAssistantDialog(Object srcView, AbstractEditor editor, Control control)
    {
        super(srcView, editor, control, null, null, 150);
        // initialise is called at the end of construction, after the superclass has received all
        // arguments.
        initialise();
    }

    protected AssistantPropertiesForm createStylingPropertiesForm(PresentationTemplate presentationTemplate, Control originalControl, int previewHeight) throws PageContentsException
    {
        // Passes this dialog as the form's AssistantStateChanges target, as ImagePropertySetDialog
        // does for its own form.
        return new ImagePropertyForm(presentationTemplate, originalControl, previewHeight, this);
    }
}
