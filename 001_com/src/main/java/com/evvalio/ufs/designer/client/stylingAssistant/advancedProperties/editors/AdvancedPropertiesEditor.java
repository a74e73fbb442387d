package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.editors;

import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesModel;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesTable;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyRow;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.AdvancedProperty;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.OverridableAdvancedProperty;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Base for the advanced property cell editors. Each instance is bound to one property and the
 * model that owns it. The same editor object is reused each time its cell is edited.
 */
public abstract class AdvancedPropertiesEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * The advanced property object that the editor is for.
     */
    private AdvancedProperty advancedProperty;

    /**
     * A reference to the model that the editor is a part of.
     */
    private AdvancedPropertiesModel model;

    /**
     * Standard constructor. ALL AdvancedPropertiesEditor subclasses must call this.
     *
     * @param advancedProperty the object it will be editing
     * @param model a reference to the model they're a part of
     */
    public AdvancedPropertiesEditor(AdvancedProperty advancedProperty, AdvancedPropertiesModel model) {
        // Record the advanced property subobject.
        this.advancedProperty = advancedProperty;
        // Subclass field initializers run after this, so they can already rely on
        // getAdvancedProperty and getModel.
        this.model = model;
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
        // The default returns a new empty panel on every call. Subclasses return their own reused
        // component.
        return new JPanel();
    }


    /**
     * Standarde editor delegate method. Should return the advanced property that this object is an editor for
     *
     * @return the advanced property
     */
    public Object getCellEditorValue() {
        // The value handed to the table is the property object itself, not its plain value. This
        // is why the override actions also write the property object into the model.
        return advancedProperty;
    }

    /**
     * Subclasses may need to override the default behavior of this method so that they can provide a custom popup
     * if they need.
     *
     * @param table    the table control that called this editor
     * @param propertyRow the row in the table control (this parameter is needed by the overide action)
     * @param row      the row in the table control that this value is coming from
     * @return null if they don't implement overidable advance properties or a popup menu if they do
     */
    public JPopupMenu getOverrideMenu(AdvancedPropertiesTable table, AdvancedPropertyRow propertyRow, int row) {
        // Only overridable properties get a menu. Any other property returns null.
        if (advancedProperty instanceof OverridableAdvancedProperty) {
            return ((OverridableAdvancedProperty) advancedProperty).createOverridePopupMenu(table, propertyRow, row);
        }
        return null;
    }


    /**
     * Getter - Get method for the AdvancedProperty that this the kind of editor that it is
     *
     * @return return the AdvancedProperty that is being edited
     */
    public AdvancedProperty getAdvancedProperty() {
        return advancedProperty;
    }

    /**
     * @return the model that the editor is a part of
     */
    public AdvancedPropertiesModel getModel() {
        return model;
    }
}
