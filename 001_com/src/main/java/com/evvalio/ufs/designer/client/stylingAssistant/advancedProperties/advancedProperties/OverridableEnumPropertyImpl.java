/*
 * Adds override handling to enum-keyed properties, using the DesignerAttributeValue that
 * EnumPropertyImpl builds anew on each lookup. When that value is null, the property counts as not
 * local, the popup is null, the source type reads as 'L', and setOverrideValue does nothing.
 * Subclasses call changeCss to store a CSS string together with a source type on the control's
 * attribute value for an enum key.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties;

import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesTable;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyRow;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.overrideActions.OverrideAction;
import com.evvalio.ufs.runtime.controls.value.AttributeValue;
import com.evvalio.ufs.runtime.controls.value.DesignerAttributeValue;
import com.evvalio.ufs.runtime.controls.value.OverrideOption;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

public abstract class OverridableEnumPropertyImpl extends EnumPropertyImpl implements OverridableAdvancedProperty
{
    protected OverridableEnumPropertyImpl(AssistantModel model, AssistantControl control, Enum property, String propertyName, String propertyToolTip)
    {
        super(model, control, property, propertyName, propertyToolTip);
    }

    public boolean isLocalValue()
    {
        DesignerAttributeValue propertyValue = getPropertyValue(getProperty());
        return (propertyValue == null ? false : propertyValue.isLocalValue());
    }

    public JPopupMenu createOverridePopupMenu(AdvancedPropertiesTable table, AdvancedPropertyRow propertyRow, int row)
    {
        DesignerAttributeValue propertyValue = getPropertyValue(getProperty());
        if(propertyValue != null)
        {
            // The options come from the attribute value's own initialiseOverrideOptions, and each
            // gets one checkbox item for the given row.
            OverrideOption[] overrideOptions = propertyValue.initialiseOverrideOptions();

            JPopupMenu menu = new JPopupMenu();
            for(OverrideOption option : overrideOptions) {
                addMenuItem(menu, table, row, option);
            }

            return menu;
        }

        return null;
    }

    private void addMenuItem(JPopupMenu menu, AdvancedPropertiesTable table, int row, OverrideOption option) {
        // The item is ticked when the option's type equals the current source type, which is
        // looked up again for every item.
        boolean selected = (getOverrideValue() == option.getType());
        JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(new OverrideAction(table, row, this, option));
        menuItem.setSelected(selected);
        menu.add(menuItem);
    }

    public char getOverrideValue()
    {
        DesignerAttributeValue value = getPropertyValue(getProperty());
        if(value != null)
        {
            // Builds a second DesignerAttributeValue instead of reusing value, so the source type
            // comes from a fresh lookup.
            return getPropertyValue(getProperty()).getSourceType();
        }

        return 'L';
    }

    public void setOverrideValue(char type)
    {
        DesignerAttributeValue value = getPropertyValue(getProperty());
        if(value != null)
        {
            // Sets the source type on the AttributeValue reached through a newly built
            // DesignerAttributeValue.
            getPropertyValue(getProperty()).getAttributeValue().setSourceType(type);
        }
    }

    protected void changeCss(Enum property, String css, char type)
    {
        if(property != null)
        {
            AttributeValue value = getUnderlyingControl().getPropertyAsAttributeValue(property);
            String currentValue = (String) value.getValue();

            // A change of source type sets the type first, then stores css only for 'L' and null
            // otherwise. For example, switching to 'L' with "color:red" stores that string, while
            // switching to another type clears it.
            if(value.getSourceType() != type)
            {
                value.setSourceType(type);
                value.setValue((type == 'L' ? css : null));
            }
            else if((currentValue == null ? css != null : !currentValue.equalsIgnoreCase(css)))
            {
                // Reached only when the type is unchanged and css differs ignoring case, so "Red"
                // over "red" writes nothing.
                value.setValue(css);
            }
        }
    }
}
