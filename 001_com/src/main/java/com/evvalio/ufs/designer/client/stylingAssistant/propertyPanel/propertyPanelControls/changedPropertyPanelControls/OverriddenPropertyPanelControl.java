/*
 * A changed-control entry whose update applies an override to the underlying properties by calling
 * overrideUnderlyingProperties instead of the plain update.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.changedPropertyPanelControls;

import com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.PropertyPanelControl;
import com.evvalio.ufs.runtime.controls.properties.EBValue;

public class OverriddenPropertyPanelControl extends ChangedPropertyPanelControl
{

    public OverriddenPropertyPanelControl(PropertyPanelControl control)
    {
        super(control);
    }

    public EBValue updateUnderlyingProperties()
    {
        return getControl().overrideUnderlyingProperties();
    }

}
