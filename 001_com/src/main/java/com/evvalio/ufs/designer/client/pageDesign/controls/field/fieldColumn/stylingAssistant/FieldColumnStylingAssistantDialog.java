package com.evvalio.ufs.designer.client.pageDesign.controls.field.fieldColumn.stylingAssistant;

import com.evvalio.common.gui.dockingFramework.AbstractEditor;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantDialog;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;

/**
 * The modal dialog that shows the properties to configure the actual
 * control. (Each of the tabs in this dialog corresponds to a sub-class
 * of {@link com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel}).
 */
public class FieldColumnStylingAssistantDialog extends AssistantDialog
{


    /**
     * Constructs the Dialog.
     *
     * @param srcView the view in which the control resides.
     * @param owner   the styler.
     * @param control the specific control path from the application configuration that the properties relate to.
     */
    public FieldColumnStylingAssistantDialog(
        Object          srcView,
        AbstractEditor  owner,
        Control         control)
    {
        super(srcView, owner, control, 550, 300, 200);
        // Runs only after the base dialog constructor has finished.
        this.initialise();
    }

    /**
     * Creates the properties form.
     *
     * @param presentationTemplate the presentation template from which to derive the properties to style.
     * @param originalControl      the original control as per the form design or application configuration.
     * @param previewHeight        the height of the preview.
     *
     * @return the properties form.
     */
    protected AssistantPropertiesForm createStylingPropertiesForm(
        PresentationTemplate  presentationTemplate,
        Control               originalControl,
        int                   previewHeight)
        throws PageContentsException
    {
        // The dialog passes itself as the AssistantStateChanges, so styling changes made in the
        // form are reported back to this dialog.
        return new FieldColumnPropertyForm(presentationTemplate, originalControl, previewHeight, this);
    }

}
