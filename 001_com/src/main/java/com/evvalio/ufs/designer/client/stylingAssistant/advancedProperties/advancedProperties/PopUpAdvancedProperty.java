/*
 * Marks an advanced property that can supply another AdvancedProperty from popup.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties;

public interface PopUpAdvancedProperty extends AdvancedProperty
{
    AdvancedProperty popup();
}
