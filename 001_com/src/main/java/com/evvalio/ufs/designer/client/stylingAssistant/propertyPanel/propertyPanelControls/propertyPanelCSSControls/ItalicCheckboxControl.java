/*
 * A checkbox control that reports "Italic" when ticked and null when not; setting the value ticks
 * it only when the text equals "Italic", and clears it for anything else.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.propertyPanel.propertyPanelControls.propertyPanelCSSControls;

import com.evvalio.common.StringUtil;

public class ItalicCheckboxControl extends PropertyPanelCheckboxControl
{

    public ItalicCheckboxControl(String descriptiveName)
    {
        super(descriptiveName);
    }

    public String getPropertyValue()
    {
        return (checkbox != null) ?
                (checkbox.isSelected() ? "Italic" : null) :
                null
                ;
    }

    protected Boolean createStartingValue()
    {
        String value = getPropertyValue();
        // Runs during base construction on a new, unticked box, so it returns false and the
        // control starts cleared.
        return (!StringUtil.isStringNullOrEmpty(value) && StringUtil.areStringsEqual(value, "Italic"));
    }

    public void setPropertyValue(String value)
    {
        // Null or empty input is handled first so the comparison never sees a blank value; any
        // non-matching text also clears the box.
        boolean selected = (!StringUtil.isStringNullOrEmpty(value) && StringUtil.areStringsEqual(value, "Italic"));
        checkbox.setSelected(selected);

    }


}
