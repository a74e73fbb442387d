/*
 * Paints group header rows with a fixed background, a header font and, in the first column only, a
 * tree expand or collapse icon beside the group's text; other rows use the default rendering
 * without selection or focus highlight.
 */
package com.evvalio.common.gui.tables;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

public class GroupedTableRenderer extends DefaultTableCellRenderer {
    private Icon expanded = (Icon)UIManager.get("Tree.expandedIcon");
    private Icon collapsed = (Icon)UIManager.get("Tree.collapsedIcon");
    private Color backgroundColor;
    private Font headerFont;

    public GroupedTableRenderer(Color backgroundColor, boolean boldText) {
        this.backgroundColor = backgroundColor;
        if (boldText) {
            setFont(getFont().deriveFont(Font.BOLD));
        }
        // Kept separately because the default path may reset the font from the table, so header
        // rows reapply it on each call.
        headerFont = getFont();
    }

    /**
     * GroupedTable treats presses left of this width as hits on the toggle icon.
     */
    public int getIconWidth() {
        return expanded.getIconWidth();
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
        Object cell = table.getModel().getValueAt(rowIndex, 0);
        if (cell instanceof GroupedTableCell) {
            setBackground(backgroundColor);
            setFont(headerFont);
            Icon icon = null;
            String text = null;
            if (columnIndex == 0) {
                icon = ((GroupedTableCell)cell).isVisible() ? expanded : collapsed;
                text = ((GroupedTableCell)cell).getGroup().toString();
            }
            setIcon(icon);
            setText(text);
            return this;
        }
        // The shared component must drop the icon and header background left from a header row; a
        // null background lets the default renderer use the table's own.
        setIcon(null);
        setBackground(null);
        return super.getTableCellRendererComponent(table, value, false, false, rowIndex, columnIndex);
    }
}
