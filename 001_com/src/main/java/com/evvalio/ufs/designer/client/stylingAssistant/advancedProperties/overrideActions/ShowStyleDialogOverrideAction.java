package com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.overrideActions;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertiesTable;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.AdvancedPropertyRow;
import com.evvalio.ufs.designer.client.stylingAssistant.advancedProperties.editors.AdvancedPropertiesPopupEditor;

import java.awt.event.ActionEvent;

import javax.swing.table.AbstractTableModel;

/**
 * Menu action that opens the popup editor of a row and stores what it returns in the table.
 */
public class ShowStyleDialogOverrideAction extends BaseAction {


    /**
     * The table that this action is in a part of.
     */
    private AdvancedPropertiesTable table;

    /**
     * The propertyRow in the table that this action is acting on.
     */
    private AdvancedPropertyRow propertyRow;

    /**
     * The row in the table that this action is acting on.
     */
    private int row;

    /**
     * Standard constructor.  Takes the table, the propertyRow and the row index it's acting on as parameters.
     */
    public ShowStyleDialogOverrideAction(AdvancedPropertiesTable table, AdvancedPropertyRow propertyRow, int row) {
        this.table = table;
        this.propertyRow = propertyRow;
        this.row = row;
    }

    /**
     * Provides the label of the action.
     *
     * @return The 'friendly' text description of the action
     */
    protected String getItemText() {
        return "Show style dialog";
    }

    /**
     * Set the value of the item we're acting on to the result of its popup editor.
     *
     * @param e the event that fired this action
     * @see AdvancedPropertiesPopupEditor#popup
     */
    public void actionPerformed(ActionEvent e) {
        // The row's value editor must be an AdvancedPropertiesPopupEditor, or this cast throws
        // ClassCastException.
        AdvancedPropertiesPopupEditor editor = (AdvancedPropertiesPopupEditor) propertyRow.getValueEditor();
        AbstractTableModel model = (AbstractTableModel) table.getModel();
        // popup() has already stopped editing by the time its result is written into column index
        // 1.
        model.setValueAt(editor.popup(), row, 1);
        model.fireTableDataChanged();
    }
}
