package com.evvalio.common.gui.tables;

import com.evvalio.common.gui.dockingFramework.OverridableEditRow;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * renders the value of an OverridableEditRow together with its override icon and tooltip
 */
public class OverridableLabelRenderer extends DefaultTableCellRenderer {

    /**
     * These colours are read once when the class loads. A later look and feel change is not picked
     * up.
     */
    private static final Color selectedBackground = UIManager.getColor("Table.selectionBackground");
    private static final Color selectedForeground = UIManager.getColor("Table.selectionForeground");
    private static final Color background = UIManager.getColor("Table.background");
    private static final Color foreground = UIManager.getColor("Table.foreground");

    private Icon icon;




    /**
     * Called by the JTable to set up the rendering of the cell.
     *
     * @param table       JTable the receiving table
     * @param value       Object the value to assign to the cell at
     *                           <code>[row, column]</code> in the table
     * @param isSelected  boolean true if cell is selected
     * @param hasFocus    boolean true if cell has focus
     * @param rowIndex    int the row of the cell to render
     * @param columnIndex int the column of the cell to render
     * @return Component the renderered cell
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int rowIndex, int columnIndex) {
        Object row = null;
        // Only a PropertyTable's rows can carry override details. Cells of any other table get the
        // plain rendering.
        if (table instanceof PropertyTable) {
            row = ((PropertyTableModel)table.getModel()).getValueAt(rowIndex);
        }
        if (row == null || !(row instanceof OverridableEditRow)) {
            // Plain cells are always drawn as unselected and unfocused.
            return super.getTableCellRendererComponent(table, value, false, false, rowIndex, columnIndex);
        } else {
            OverridableEditRow overrideRow = (OverridableEditRow)row;
            // For override rows the cell value must be a String, otherwise this cast throws
            // ClassCastException.
            String text = (String)value;
            String toolTipText = overrideRow.getTooltipText();
            Icon icon = overrideRow.getOverrideIcon();
            // A new panel is built on every call. It holds the value text, the override icon at
            // the right edge, and the row's tooltip.
            return createStyledRenderer(text, isSelected, icon, toolTipText);
        }
    }

    private class DefaultableValuePanel extends JPanel {

        /**
         * Constructs a DefaultableValuePanel object.
         */
        private DefaultableValuePanel(String value, Icon overrideIcon, Color background, Color foreground, String toolTipText) {
            super(new BorderLayout());
            setBackground(background);
            initialise(value, overrideIcon, foreground, toolTipText);
        }

        private void initialise(String value, Icon overrideIcon, Color foreground, String toolTipText) {
            // This writes the renderer's own field, which all cells share. It ends up holding the
            // icon of the last override cell drawn.
            icon = overrideIcon;
            JLabel label = new JLabel(value);
            label.setForeground(foreground);
            JLabel iconLabel= new JLabel(overrideIcon);
            add(label, BorderLayout.CENTER);
            add(iconLabel, BorderLayout.EAST);
            setToolTipText(toolTipText);
        }
    }

    private JPanel createStyledRenderer(String text, boolean isSelected, Icon overrideIcon, String toolTipText) {
        Color background = isSelected ? selectedBackground : OverridableLabelRenderer.background;
        Color foreground = isSelected ? selectedForeground : OverridableLabelRenderer.foreground;
        DefaultableValuePanel panel = new DefaultableValuePanel(text, overrideIcon, background, foreground, toolTipText);
        return panel;
    }

    /**
     * Gives the width of the icon from the most recently drawn override cell, or 0 if none has
     * been drawn yet.
     */
    public int getIconWidth() {
        return icon != null ? icon.getIconWidth(): 0;
    }
}
