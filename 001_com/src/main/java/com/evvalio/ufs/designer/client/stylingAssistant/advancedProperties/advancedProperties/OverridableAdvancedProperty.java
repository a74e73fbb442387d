package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties;

import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesTable;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyRow;

import javax.swing.JPopupMenu;

/**
 * Override handling for a property: whether its value is local, a popup of override options for a
 * table row, and reading or setting its one-character source type.
 */
public interface OverridableAdvancedProperty
{
    boolean isLocalValue();

    JPopupMenu createOverridePopupMenu(AdvancedPropertiesTable table, AdvancedPropertyRow propertyRow, int row);

    char getOverrideValue();

    void setOverrideValue(char type);
}
