/*
 * One check box renders every cell, so each call resets its checked, enabled and colour state from
 * the cell and the table before returning itself.
 */
package com.evvalio.ufs.designer.client.export;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Draws Boolean cells of the selections tables as check boxes, greyed out where the cell cannot
 * be changed.
 */
public class CheckBoxRenderer extends JCheckBox implements TableCellRenderer
{
    public CheckBoxRenderer()
    {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column)
    {
        // Only Boolean.TRUE shows as checked; null or any other value shows as unchecked, and
        // editability alone decides the greying.
        setSelected(Boolean.TRUE.equals(value));
        setEnabled(table.isCellEditable(row, column));
        setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
        setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
        return this;
    }
}
