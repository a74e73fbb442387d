package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.overrideActions;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesTable;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.advancedProperties.OverridableAdvancedProperty;
import com.evvalio.ufs.runtime.controls.value.OverrideOption;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.table.AbstractTableModel;

/**
 * Menu action that switches an overridable property to one override option and then refreshes the
 * table. The menu label is the option's toString.
 */
public class OverrideAction extends BaseAction {

    /**
     * The item that the action is acting on.
     */
    private OverridableAdvancedProperty property;

    /**
     * The override for this action. i.e. whether it will use local properties or one of the style sheets.
     */
    private OverrideOption option;

    /**
     * The table that this action is in a part of.
     */
    private AdvancedPropertiesTable table;

    /**
     * The row index that this action is acting on.
     */
    private int row;

    public OverrideAction(AdvancedPropertiesTable table, int row, OverridableAdvancedProperty property, OverrideOption option) {
        this.option = option;
        this.property = property;
        this.table = table;
        this.row = row;
        putValue(Action.NAME, option.toString());
    }

    /**
     * Resets the override and update the table.
     *
     * @param e the event that fired this action
     */
    public void actionPerformed(ActionEvent e) {
        // Choosing the option that is already in effect does nothing, so there is no model write
        // and no redraw.
        if (property.getOverrideValue() != option.getType()) {
            property.setOverrideValue(option.getType());
            AbstractTableModel model = (AbstractTableModel) table.getModel();
            // The property object goes into column index 1, the same column that
            // ShowStyleDialogOverrideAction writes.
            model.setValueAt(property, row, 1);
            model.fireTableDataChanged();
        }
    }

    public boolean isEnabled() {
        // Always enabled, whatever the current override is.
        return true;
    }
}
