package com.evvalio.ufs.designer.client.htmlElementProperties.htmlElementPropertyForms;

import com.evvalio.ufs.designer.client.htmlElementProperties.HtmlElementPropertiesPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.HtmlElementProps;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;

/**
 * HTML element properties of a field control. The ids of a field's inner elements (label, input,
 * ...) are written by the runtime from the field, so only the root element's id may be set.
 */
public class FieldHtmlElementPropertiesForm extends HtmlElementPropertiesForm
{
    public FieldHtmlElementPropertiesForm(PresentationTemplate presentationTemplate, Control originalControl,
                                          int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException
    {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);
    }

    protected BaseControlPropertyPanel createPanel(AssistantControl control, HtmlElementProperties properties,
                                                   HtmlElementProps config, boolean rootElement, boolean repeated)
    {
        if (rootElement)
            return super.createPanel(control, properties, config, rootElement, repeated);
        return new HtmlElementPropertiesPanel(getModel(), control, properties, config, true, false, false, false, false, repeated);
    }
}
