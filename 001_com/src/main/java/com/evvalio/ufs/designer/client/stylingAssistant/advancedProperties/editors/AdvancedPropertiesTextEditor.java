package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.editors;

import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesTable;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyRow;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.OverridableAdvancedProperty;

import java.awt.Component;
import java.awt.Insets;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Cell editor that uses a single text field. Every insert or removal writes the field's whole text
 * to the property straight away.
 */
public class AdvancedPropertiesTextEditor extends AdvancedPropertiesEditor implements DocumentListener {

    /**
     * createTextField assigns the field itself and returns the same object, so both assignments
     * refer to one JTextField.
     */
    private JTextField text = createTextField();

    public AdvancedPropertiesTextEditor(AdvancedProperty advancedProperty, AdvancedPropertiesModel model) {
        super(advancedProperty, model);
        // The label value must be a String or null, or the cast throws. The document listener is
        // already attached, so this setText also reports the text to the property.
        text.setText((String) advancedProperty.getLabelValue());
    }

    /**
     * Standard editor delegate method. Should create and return a component they use to edit the value
     * of an advanced property.
     *
     * @param table     the parent table
     * @param value     the current value of the advanced property
     * @param isSelected whether this row and column is the current selected row and column in the table
     * @param row       the row in the table
     * @param column    the column in the table
     * @return a JComponent that can edit the advanced property
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected,
                                                 int row, int column) {

        // The value passed in is not used. The field keeps whatever text it last held for this
        // property.
        return text;
    }


    private JTextField createTextField() {
        this.text = new JTextField();
        text.setMargin(new Insets(0, 0, 0, 0));
        text.getDocument().addDocumentListener(this);
        return text;
    }


    /**
     * Plain text fields report attribute changes here, not text changes, so there is nothing to
     * write.
     */
    public void changedUpdate(DocumentEvent e) {
    }


    public void insertUpdate(DocumentEvent e) {
        // Each keystroke writes the whole current text, not just the inserted part.
        getAdvancedProperty().changeProperty(text.getText());
    }


    public void removeUpdate(DocumentEvent e) {
        getAdvancedProperty().changeProperty(text.getText());
    }

    /**
     * @param table    the table control that called this editor
     * @param propertyRow the row in the table control (this parameter is needed by the overide action)
     * @param row      the row in the table control that this value is coming from
     * @return null if they don't implement overidable advance properties or a popup menu if they do
     */
    public JPopupMenu getOverrideMenu(AdvancedPropertiesTable table, AdvancedPropertyRow propertyRow, int row) {
        if (getAdvancedProperty() instanceof OverridableAdvancedProperty) {
            return ((OverridableAdvancedProperty) getAdvancedProperty()).createOverridePopupMenu(table, propertyRow, row);
        }
        return null;
    }

}
