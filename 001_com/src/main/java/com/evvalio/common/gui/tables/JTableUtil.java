package com.evvalio.common.gui.tables;

import com.evvalio.common.ArrayUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class JTableUtil {

    /** make appear selected and in view the given row of the given table
     *
     * @param table
     * @param row
     * @param findClosest false to select the row only if it exists, true tries to find the closest valid row
     * @param scroll true to scroll the resulting row into view
     */
    public static void selectTableRow(JTable table, int row, boolean findClosest, boolean scroll) {
        int rows = table.getRowCount();
        if (findClosest) {
            // With findClosest the row is clamped: row 12 in a 10-row table selects row 9, and -3
            // selects row 0. On an empty table row becomes -1 and nothing is selected.
            row = Math.max(0, row);
            row = Math.min(rows-1, row);
        }
        if (row >= 0 && row < rows) {
            ListSelectionModel selectionModel = table.getSelectionModel();
            selectionModel.setSelectionInterval(row, row);
            if (scroll) {
                Rectangle rect = table.getCellRect(row, 0, true);
                table.scrollRectToVisible(rect);
            }
        }
    }

    /**
     * Axes-out, retrieves the preferred size of all the cell renderers for every column & row,
     * finds the biggest and sets every row height to it
     *
     * @param table
     * @param multiple
     * @param prototypes for columns[0..length) parameter, pass in prototypes to ensure the correct sizes for the columns
     *                    are measured as well as the current cell values.
     * @return the new row height
     */
    public static int setFixedHeightToTallestCell(JTable table, double multiple, Object[] prototypes) {
        TableColumnModel colmod = table.getColumnModel();
        int maxHeight = 0;
        for (int column=0; column < table.getColumnCount() ; ++column) {
            TableColumn c = colmod.getColumn(column);
            TableCellRenderer r = c.getCellRenderer();
            if (r == null) {
                // A column with no renderer of its own falls back to the table's default renderer
                // for its class.
                r = table.getDefaultRenderer(table.getColumnClass(column));
            }
            // Each prototype is measured as row 0 of its column. A shorter array covers only the
            // first columns, and extra entries are ignored.
            if (prototypes != null && ArrayUtil.isIndexInBounds(prototypes, column)) {
                Component d = r.getTableCellRendererComponent(table, prototypes[column], false, false, 0, column);
                maxHeight = Math.max(maxHeight, d.getPreferredSize().height);
            }
            // Every cell is rendered once, so the cost grows with rows times columns.
            for (int row = 0; row< table.getRowCount(); ++row){
                Component d = r.getTableCellRendererComponent(table, table.getValueAt(row, column), false, false, row, column);
                maxHeight = Math.max(maxHeight, d.getPreferredSize().height);

            }
        }
        // Example: tallest cell 16, row margin 1 and multiple 1.5 give (int)(17 * 1.5) = 25. The
        // cast truncates.
        int height = (int)(multiple * (maxHeight+ table.getRowMargin()));
        table.setRowHeight(height);
        return height;
    }

    public static int setColumnWidthWithPrototype(JTable table, TableCellRenderer r, int columnIndex, double multiple, Object prototype) {
        int width = getColumnWidthForPrototype(table, r, columnIndex, prototype);
        int newWidt = (int) (width * multiple);
        TableColumn column = table.getColumnModel().getColumn(columnIndex);
        column.setPreferredWidth(newWidt);
        // The width is set as well as the preferred width, so the column changes now rather than
        // at the next layout.
        column.setWidth(column.getPreferredWidth());
        return newWidt;    
    }
    
    public static int setColumnWidthWithPrototype(JTable table, int columnIndex, double multiple, Object prototype) {
        // The renderer for row 0 is taken to stand for the whole column.
        TableCellRenderer renderer = table.getCellRenderer(0, columnIndex);
        return setColumnWidthWithPrototype(table, renderer, columnIndex, multiple, prototype);
    }

    public static int getColumnWidthForPrototype(JTable table, TableCellRenderer r, int columnIndex, Object prototype) {
        Component c = r.getTableCellRendererComponent(table, prototype, false, false, 0, columnIndex);
        return c.getPreferredSize().width;
    }

    /**
     * Sizes every column to its widest cell, and:<br>
     *         1) doesn't total up compared to total table width<br>
     *         2) does a multiple<br>
     *         3) does an absolute add<br>
     *         4) can be called manually
     * @param multiple extra multiple, 1.0 = don't change size, ideal=cell
     * @param addWidth absolute amount to add on, 0 = no addition
     */
    public static void setColumnWidthToWidestCell(JTable table, double multiple, int addWidth, boolean includedHeader, boolean includeRows) {
        for (int i = 0; i < table.getColumnCount(); i++) {
            // -1 means the width is not capped.
            setColumnWidthToWidestCell(table, i, multiple, addWidth, includedHeader, includeRows, -1);
        }
    }

    public static int setColumnWidthToWidestCell(JTable table, int columnIndex, double multiple, int addWidth, boolean includedHeader, boolean includeRows, int absoluteMax) {
        JTableHeader header = table.getTableHeader();
        TableColumnModel columns = table.getColumnModel();
        int margin = columns.getColumnMargin();

        TableColumn column = columns.getColumn(columnIndex);
        int width = 0;

        // Get width of column header
        TableCellRenderer h = column.getHeaderRenderer();
        // Falls back to the table header's default renderer when the column has none of its own.
        if (h == null && header != null) h = header.getDefaultRenderer();
        if (includedHeader && h != null) {
            // Row -1 marks the header cell to the renderer.
            Component c = h.getTableCellRendererComponent(table, column.getHeaderValue(), false, false,-1, columnIndex);
            width = c.getPreferredSize().width;
        }

        if (includeRows) {
            // Get maximum width of column data
            int rowCount = table.getRowCount();
            for (int row = rowCount - 1; row >= 0; --row) {
                TableCellRenderer r = table.getCellRenderer(row, columnIndex);
                Object obj = table.getValueAt(row, columnIndex);
                Component c = r.getTableCellRendererComponent(table, obj, false, false, row, columnIndex);
                width = Math.max(width, c.getPreferredSize().width);
            }

        }
        // Add margin
        int newWidt = (int) ((width + margin) * multiple) + addWidth;

        // Any negative absoluteMax leaves the width uncapped. A value of 0 gives a zero-width
        // column.
        if (absoluteMax> -1) {
            newWidt = Math.min(newWidt, absoluteMax);
        }
        // Set the width
        column.setPreferredWidth(newWidt);
        column.setWidth(newWidt);
        return newWidt;
    }



    /** Puts a JTable into a scroller and separately - sets its preferredSize if specified
     * <br>methods invoked:<br>
     *      - table.setPreferredScrollableViewportSize(preferred)
     * @param vsbPolicy one of ScrollPaneConstants.VERTICAL_SCROLLBAR_*
     * @param hsbPolicy one of ScrollPaneConstants.HORIZONTAL_SCROLLBAR_*
     * @param preferred the size to use for JTable.setPreferredScrollableViewportSize
     * @return the scroll pane containing the table
     */
    public static JScrollPane putInAScrollPane(JTable table, int vsbPolicy, int hsbPolicy, Dimension preferred) {
        if (preferred != null) {
            table.setPreferredScrollableViewportSize(preferred);
        }
        return new JScrollPane(table, vsbPolicy, hsbPolicy);
    }

    /** checks to makes sure the rowToShow is visible by the containing viewport and if not it adds it to the view
     * @param table
     * @param rowToShow
     */
    public static void scrollTableToShowRow(JTable table, int rowToShow) {
        // The table must sit directly in a JViewport, as it does inside a JScrollPane. Otherwise
        // this cast throws ClassCastException.
        JViewport viewport = (JViewport)table.getParent();
        Rectangle rect = table.getCellRect(rowToShow, 0, true);
        Point pt = viewport.getViewPosition();
        // JViewport.scrollRectToVisible takes a rectangle relative to the visible area, so the
        // view position is subtracted first.
        rect.setLocation(rect.x - pt.x, rect.y - pt.y);
        viewport.scrollRectToVisible(rect);
    }

    /** Hides the table's header by setting the preferred size to 0,0
     * @param table
     */
    public static void hideTableHeader(JTable table) {
        JTableHeader header = table.getTableHeader();
        // The header gets zero sizes and is hidden, so it takes no space in any layout.
        Dimension nullSize = new Dimension(0,0);
        header.setPreferredSize(nullSize);
        header.setMinimumSize(nullSize);
        header.setMaximumSize(nullSize);
        header.setVisible(false);
    }
}
