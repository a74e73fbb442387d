/*
 * Pairs a property-panel control with a flag saying whether its change clears the property, and
 * passes updateUnderlyingProperties through to the control so the changed value can be written
 * back.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class ChangedPropertyPanelControl
{

    private PropertyPanelControl control;
    /**
     * Fixed at construction; the one-argument constructor sets it to false.
     */
    private boolean clearing;

    public ChangedPropertyPanelControl(PropertyPanelControl control)
    {
        this(control, false);
    }
    public ChangedPropertyPanelControl(PropertyPanelControl control, boolean clearing)
    {
        this.control = control;
        this.clearing = clearing;
    }

    public PropertyPanelControl getControl()
    {
        return control;
    }

    public EBValue updateUnderlyingProperties()
    {
        return getControl().updateUnderlyingProperties();
    }

    public boolean isClearing()
    {
        return clearing;
    }
}
