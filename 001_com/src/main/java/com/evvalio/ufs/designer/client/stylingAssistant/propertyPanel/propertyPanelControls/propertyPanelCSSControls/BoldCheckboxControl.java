/*
 * A checkbox control whose property value is the text "Bold" when ticked and null when not;
 * setting the value ticks it only for an exact "Bold" match.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls;

import com.evvalio.common.StringUtil;

public class BoldCheckboxControl extends PropertyPanelCheckboxControl
{


    public BoldCheckboxControl(String descriptiveName)
    {
        super(descriptiveName);
    }

    public String getPropertyValue()
    {
        return (checkbox != null) ?
                (checkbox.isSelected() ? "Bold" : null) :
                null
                ;
    }

    protected Boolean createStartingValue()
    {
        String value = getPropertyValue();
        // Called from the base constructor while the box is still unticked, so getPropertyValue
        // gives null and the box starts unticked.
        return (!StringUtil.isStringNullOrEmpty(value) && StringUtil.areStringsEqual(value, "Bold"));
    }

    public void setPropertyValue(String value)
    {
        // Any other text, null or empty, clears the box; the comparison is done by
        // areStringsEqual, not by a blank check alone.
        boolean selected = (!StringUtil.isStringNullOrEmpty(value) && StringUtil.areStringsEqual(value, "Bold"));
        checkbox.setSelected(selected);

    }
}
