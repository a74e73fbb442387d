/*
 * Caches what the table shows for one advanced property: its name, tooltip, label value, and
 * whether that value is local. The editor and renderer are created once in the constructor, while
 * setValue re-reads the value and local flag from whichever property it is given.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties;

import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.OverridableAdvancedProperty;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class AdvancedPropertyRow {
    private TableCellEditor  editor;
    private TableCellRenderer renderer;
    private Object            value;
    private String            propertyToolTip;
    private String            propertyName;
    private boolean            isLocalValue;

    public AdvancedPropertyRow(AdvancedProperty advancedProperty, AdvancedPropertiesModel model) {
        this.editor = advancedProperty.createEditor(model);
        this.renderer = advancedProperty.createRenderer(model);
        this.propertyName = advancedProperty.getPropertyName();
        this.propertyToolTip = advancedProperty.getPropertyToolTip();
        // Sharing setValue sets the value and local flag the same way on construction as after an
        // edit.
        setValue(advancedProperty);
    }

    public Object getValue() {
        return value;
    }

    public void setValue(AdvancedProperty advancedProperty) {
        this.value = advancedProperty.getLabelValue();
        isLocalValue = isLocalValue(advancedProperty);
    }

    public String getPropertyName() {
        return propertyName;
    }

    public String getPropertyToolTip() {
        return propertyToolTip;
    }

    public TableCellEditor getValueEditor() {
        return editor;
    }

    public TableCellRenderer getValueRenderer() {
        return renderer;
    }

    public boolean isLocalValue() {
        return isLocalValue;
    }

    private boolean isLocalValue(AdvancedProperty advancedProperty) {
        // Any property that is not an OverridableAdvancedProperty counts as local; an overridable
        // one is local only when it says so.
        return !(advancedProperty instanceof OverridableAdvancedProperty) || ((OverridableAdvancedProperty) advancedProperty).isLocalValue();
    }
}
