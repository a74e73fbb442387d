/*
 * Renders password columns without revealing their text.
 */
package com.evvalio.ufs.designer.client.database;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a password cell as one '*' per character instead of its text.
 */
public class PasswordTableCellRenderer extends DefaultTableCellRenderer
{
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
        StringBuffer masked = new StringBuffer();
        // The mask has one '*' per character of the value's string form, e.g. "abc" becomes "***";
        // a null value gives an empty cell.
        for (int i = value == null ? 0 : value.toString().length(); i > 0; i--)
            masked.append('*');
        // The default renderer receives only the mask, so it never sees the real value.
        return super.getTableCellRendererComponent(table, masked.toString(), isSelected, hasFocus, row, column);
    }
}
