package com.evvalio.common.gui.tables;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/** needs a GroupedTableModel as its model, with groups which can wrap around other objects....
 * those objects are rendered with the table's usual renderers and group headings are rendered as described in the constructor.
 * when the expand/collapse icon of a group header row is clicked, it toggles visibility of the group below it
 */
public class GroupedTable extends JTable {

    private GroupedTableRenderer renderer;


    /**
     * @param model a GroupedTableModel which wraps rows in Groups, and has some sort of visibility toggling system to allow rows to be hidden
     * @param groupHeadingColor the colour (choose something unobtrusive) to paint the group header with
     * @param boldHeadingText if you want the text bolded (useful if the fonts on this platform aren't bold, eg. windows)
     */
    public GroupedTable(GroupedTableModel model, Color groupHeadingColor, boolean boldHeadingText) {
        super(model);
        renderer = new GroupedTableRenderer(groupHeadingColor, boldHeadingText);
        // Read once here. The hit strip keeps this width for the life of the table.
        int iconWidth = renderer.getIconWidth();
        MouseListener mouseAdapter = new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                Point clickPoint = e.getPoint();
                // Only presses in a strip as wide as the expand icon, measured from the table's
                // left edge, toggle a group.
                if (clickPoint.getX()< iconWidth) {
                    int rowIndex = rowAtPoint(clickPoint);
                    GroupedTableModel model = getGroupedTableModel();
                    Object obj = model.getValueAt(rowIndex);
                    if (obj instanceof GroupedTableCell) {
                        ((GroupedTableCell)obj).toggleVisible();
                        // The displayed row list must be rebuilt before the change is fired, so
                        // the table reads the new row count.
                        model.setDisplayedRows();
                        model.fireTableDataChanged();
                    }
                }
            }
        };
        this.addMouseListener(mouseAdapter);

    }

    public GroupedTableModel getGroupedTableModel() {
        return (GroupedTableModel) getModel();
    }

    /** method from JTable overridden as we know which rows need which renderers
     * @param row which row
     * @param column which column
     * @return the group renderer for group header rows, otherwise the table's usual renderer
     */
    public TableCellRenderer getCellRenderer(int row, int column) {
        GroupedTableModel model = getGroupedTableModel();
        Object obj = model.getValueAt(row);
        // Group header rows use the group renderer in every column. All other rows use the
        // column's usual renderer.
        if (obj instanceof GroupedTableCell) {
            return renderer;
        } else {
            return super.getCellRenderer(row, column);
        }
    }
}
