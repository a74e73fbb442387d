/*
 * Adapts a map of grouped advanced properties into a two-column grouped table model, with each
 * property wrapped in an AdvancedPropertyRow under its group. Column 0 yields the row object
 * itself and column 1 yields the row's label value. When an edited value is written back, the row
 * is refreshed from the new property, and the property's control is told only when the shown value
 * or its local flag really changed. The assistant control is also queried so renderers can tell
 * whether the styled control is linked.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties;

import com.evvalio.common.gui.tables.GroupedTableModel;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantControl;
import com.evvalio.ufs.designer.client.stylingAssistant.AssistantModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;

import java.util.Collection;
import java.util.Map;

public class AdvancedPropertiesModel extends GroupedTableModel {
    /**
     * Passed on to advancedPropertyChanged so listeners know which assistant model the edit
     * belongs to.
     */
    private AssistantModel            model;
    /**
     * Only read by the two link checks below, and may hold no control, which both checks guard
     * against.
     */
    private AssistantControl          control;

    public AdvancedPropertiesModel(Map<String, Collection<AdvancedProperty>> advancedProperties, AssistantModel model,
            AssistantControl control) {

        this.model = model;
        this.control = control;
        // With an empty map no group is added and setDisplayedRows is never called.
        if (!advancedProperties.isEmpty()) {
            for (Map.Entry<String, Collection<AdvancedProperty>> entry : advancedProperties.entrySet()) {
                String group = entry.getKey();
                addGroup(group);
                for (AdvancedProperty property : entry.getValue()) {
                    addRow(group, new AdvancedPropertyRow(property, this));
                }
            }
            setDisplayedRows();
        }
    }

    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return (column == 0) ? "Property" : "Value";
    }

    /**
     * Column 0 returns the whole row, not its name, because AdvancedPropertyLabelRenderer casts
     * the cell value to AdvancedPropertyRow to read the name, tooltip and local flag; non-property
     * rows fall through to the superclass.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        Object obj = getValueAt(rowIndex);
        if (obj instanceof AdvancedPropertyRow) {
            return (columnIndex == 0) ? obj : ((AdvancedPropertyRow) obj).getValue();
        }
        return super.getValueAt(rowIndex, columnIndex);
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        Object obj = getValueAt(rowIndex);
        // The editors hand back the edited AdvancedProperty itself, not a plain value; anything
        // else, or an edit outside column 1, is silently ignored.
        if (columnIndex == 1 && obj instanceof AdvancedPropertyRow && aValue instanceof AdvancedProperty) {
            AdvancedPropertyRow row = (AdvancedPropertyRow) obj;
            boolean isRowLocal = row.isLocalValue();
            AdvancedProperty property = (AdvancedProperty) aValue;
            Object oldValue = row.getValue();
            row.setValue((AdvancedProperty) aValue);
            setDisplayedRows();

            Object newValue = row.getValue();

            // Fires on a real change only: old "10px" to new "10px" with the local flag unchanged
            // is skipped, null to null is skipped, but the same value switching from overridden to
            // local still fires.
            if (!((oldValue != null) ? oldValue.equals(newValue) : newValue == null) || isRowLocal != row.isLocalValue()) {
                // The change goes to the property's own control, not to the control field held by
                // this model.
                property.getControl().advancedPropertyChanged(model, property);
            }
        }
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return (columnIndex == 1) ? true : false;
    }

    public AssistantModel getAssistantModel() {
        return model;
    }

    public boolean isUnderlyingControlLinked() {
        return (control.getControl() != null && control.getControl().isLinkedPropertySet());
    }

    public boolean isUnderlyingControlPartOfLinkedComponent() {
        return (control.getControl() != null && control.getControl().isLinkedComponent());
    }
}
