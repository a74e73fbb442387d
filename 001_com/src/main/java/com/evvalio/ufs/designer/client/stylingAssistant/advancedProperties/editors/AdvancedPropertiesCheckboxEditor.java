/*
 * A table cell editor for a boolean advanced property that shows a checkbox at the right edge of a
 * transparent panel. The table calls getTableCellEditorComponent to load the cell value into the
 * checkbox. When the user toggles it, itemStateChanged writes the new boolean to the property,
 * ends the edit, and fires a data change on the shared model so the table redraws.
 */
package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.editors;

import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesTable;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyRow;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.OverridableAdvancedProperty;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class AdvancedPropertiesCheckboxEditor extends AdvancedPropertiesEditor implements ItemListener {

    private JPanel panel;
    /**
     * Field initializers run before the constructor body, so the checkbox already exists when the
     * constructor calls makePanel.
     */
    final JCheckBox checkBox = createCheckBox();

    public AdvancedPropertiesCheckboxEditor(AdvancedProperty advancedProperty, AdvancedPropertiesModel model) {
        super(advancedProperty, model);
        this.panel = makePanel();
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The checkbox follows the table's editability for this cell, so a read-only cell shows a
        // disabled box.
        checkBox.setEnabled(table.isCellEditable(row, column));
        // The listener is detached while the stored value is loaded, so calling setSelected here
        // does not count as a user toggle and write the value back to the property.
        checkBox.removeItemListener(this);
        if (value instanceof Boolean) {
            checkBox.setSelected(value.equals(Boolean.TRUE));
        } else {
            checkBox.setSelected(false);
        }
        checkBox.addItemListener(this);
        return panel;
    }

    private JPanel makePanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(checkBox, BorderLayout.EAST);
        return panel;
    }

    private JCheckBox createCheckBox() {
        JCheckBox checkBox = new JCheckBox();
        checkBox.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        checkBox.setFocusable(false);
        checkBox.setFocusPainted(false);
        checkBox.setMargin(new Insets(0, 0, 0, 0));
        checkBox.addItemListener(this);
        return checkBox;
    }


    public void itemStateChanged(ItemEvent e) {
        // Only DESELECTED maps to false, so a SELECTED change writes true.
        if (e.getStateChange() == ItemEvent.DESELECTED) {
            getAdvancedProperty().changeProperty(false);
        } else {
            getAdvancedProperty().changeProperty(true);
        }
        stopCellEditing();
        getModel().fireTableDataChanged();
    }


    public JPopupMenu getOverrideMenu(AdvancedPropertiesTable table, AdvancedPropertyRow propertyRow, int row) {
        if (getAdvancedProperty() instanceof OverridableAdvancedProperty) {
            return ((OverridableAdvancedProperty) getAdvancedProperty()).createOverridePopupMenu(table, propertyRow, row);
        }
        return null;
    }
}
