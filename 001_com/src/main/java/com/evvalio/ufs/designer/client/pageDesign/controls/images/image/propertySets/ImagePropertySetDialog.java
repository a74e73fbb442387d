/*
 * Property-set dialog for one or more image controls, using ImagePropertyForm as its styling form.
 */
package com.evvalio.ufs.designer.client.pageDesign.controls.images.image.propertySets;

import com.evvalio.ufs.designer.client.componentDesign.ComponentEditor;
import com.evvalio.ufs.designer.client.pageDesign.controls.images.image.stylingAssistant.ImagePropertyForm;
import com.evvalio.ufs.designer.client.propertysets.ControlPropertySetDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

public class ImagePropertySetDialog extends ControlPropertySetDialog
{
    public ImagePropertySetDialog(ComponentEditor editor, Control[] controls, Object srcView, boolean appliedEarly) throws PageContentsException
    {
        super(editor, controls, srcView, 100, 100, appliedEarly);
    }

    /**
     * Builds the form from the dialog's presentation template and the inherited xhtmlHeight. This
     * dialog is passed as the form's AssistantStateChanges target.
     */
    protected AssistantPropertiesForm createStylingAssistantForm(Control configureControl) throws PageContentsException
    {
        return new ImagePropertyForm(getPresentationTemplate(), configureControl, xhtmlHeight, this);
    }
}
