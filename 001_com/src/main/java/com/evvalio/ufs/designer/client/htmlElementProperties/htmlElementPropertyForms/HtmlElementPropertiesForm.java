/*
 * Builds the styling assistant's controls for the HTML elements of a control's properties.
 * Introspection finds the methods on the properties class that are marked with HtmlElementProps.
 * Each method is called reflectively and gets a panel from createPanel, which subclasses may
 * override. The first panel becomes the control's main panel, and the rest are added under their
 * element names. The AssistantControl is then added under the model's root control.
 * getInitialControlPropertyPanel needs createStylingAssistantControls to have run first.
 */
package com.evvalio.ufs.designer.client.htmlElementProperties.htmlElementPropertyForms;

import com.evvalio.ufs.designer.client.htmlElementProperties.HtmlElementPropertiesPanel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantStateChanges;
import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.BaseControlPropertyPanel;
import com.evvalio.ufs.designer.client.stylingProperties.AssistantPropertiesForm;
import com.evvalio.ufs.kernel.presentation.PresentationTemplate;
import com.evvalio.ufs.runtime.PageContentsException;
import com.evvalio.ufs.runtime.controls.Control;
import com.evvalio.ufs.runtime.controls.HtmlElementProps;
import com.evvalio.ufs.runtime.controls.ertc.Introspection;
import com.evvalio.ufs.runtime.controls.properties.HtmlElementProperties;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Assistant form for the HTML element properties of a control: one panel for each HTML element
 * of the control (each properties method marked with HtmlElementProps), the root element's first.
 */
public class HtmlElementPropertiesForm extends AssistantPropertiesForm
{
    private AssistantControl control;

    public HtmlElementPropertiesForm(PresentationTemplate presentationTemplate, Control originalControl,
                                     int previewHeight, AssistantStateChanges stylingChanges) throws PageContentsException
    {
        super(presentationTemplate, originalControl, previewHeight, stylingChanges);
    }

    protected void createStylingAssistantControls(Control stylee)
    {
        control = new AssistantControl(stylee, getModel().getControls());
        // Repetition is judged from the original control's ancestors and passed unchanged to every
        // element's panel.
        boolean repeated = isBeingRepeated(getOriginalControl());
        // The first entry in the iteration order of the map that Introspection returns is treated
        // as the root element.
        boolean first = true;
        Map<HtmlElementProps, Method> elements = Introspection.findAllHtmlTagProperties(stylee.getControlProperties().getClass());
        for (Map.Entry<HtmlElementProps, Method> element : elements.entrySet())
        {
            HtmlElementProperties properties;
            try
            {
                // Each method is called with no arguments on the properties object; any failure,
                // including a failed cast, becomes an IllegalStateException naming the element,
                // and the form is not built.
                properties = (HtmlElementProperties) element.getValue().invoke(stylee.getControlProperties());
            }
            catch (Exception e)
            {
                throw new IllegalStateException("Cannot read the html element properties " + element.getKey().value(), e);
            }
            BaseControlPropertyPanel panel = createPanel(control, properties, element.getKey(), first, repeated);
            if (first)
                control.setControlPropertyPanel(panel);
            else
                control.addControlPropertyPanel(element.getKey().value(), panel);
            first = false;
        }
        // The control joins the model only after all its panels are attached.
        getModel().getControls().addChildControl(getModel().getControls().getRootControl(), control);
    }

    /**
     * The panel for one HTML element of the control.
     */
    protected BaseControlPropertyPanel createPanel(AssistantControl control, HtmlElementProperties properties,
                                                   HtmlElementProps config, boolean rootElement, boolean repeated)
    {
        return new HtmlElementPropertiesPanel(getModel(), control, properties, config, repeated);
    }

    /**
     * Whether the control sits inside a repeating control, so it is written once per row.
     */
    private static boolean isBeingRepeated(Control control)
    {
        // Checks every ancestor up to the top, so a repeating grandparent counts as much as a
        // direct parent; a control with no parent is not repeated.
        for (Control parent = control.getParentControl(); parent != null; parent = parent.getParentControl())
            if (parent.isRepeatingControl())
                return true;
        return false;
    }

    public BaseControlPropertyPanel getInitialControlPropertyPanel()
    {
        return control.getControlPropertyPanel();
    }
}
