/*
 * A single instance, whose two flags apply to every registered component, listens to mouse
 * movement on each of them. On each move it works out, through dataTip, the cell under the
 * pointer. It then sets that cell's text as the tooltip, or null, which shows no tooltip.
 */
package com.evvalio.common.gui.datatips;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

/**
 * Shows the whole text of a tree, table or list cell as a tooltip when the cell is cut off by the
 * visible area. One manager serves the application (get()).
 */
public class DataTipManager
{
    private static DataTipManager instance = new DataTipManager();

    private boolean ignoreCellHeight;
    private boolean popupsDisabled;

    public static DataTipManager get()
    {
        return instance;
    }

    /**
     * When set, only a cell's width decides whether it is cut off.
     */
    public void setIgnoreCellHeight(boolean ignoreCellHeight)
    {
        this.ignoreCellHeight = ignoreCellHeight;
    }

    public void setPopupsDisabled(boolean popupsDisabled)
    {
        this.popupsDisabled = popupsDisabled;
    }

    public void register(final JComponent component)
    {
        // Needed so the tooltip text set on mouse moves is shown at all.
        ToolTipManager.sharedInstance().registerComponent(component);
        component.addMouseMotionListener(new MouseAdapter()
        {
            public void mouseMoved(MouseEvent e)
            {
                // The flag is read on every move, so turning popups off affects components that
                // are already registered.
                component.setToolTipText(popupsDisabled ? null : dataTip(component, e.getPoint()));
            }
        });
    }

    /**
     * The text of the cell at the point when it does not fit the visible area, else null.
     */
    private String dataTip(JComponent component, Point p)
    {
        Rectangle cell = null;
        Component renderer = null;
        if (component instanceof JTree)
        {
            JTree tree = (JTree) component;
            TreePath path = tree.getPathForLocation(p.x, p.y);
            // No row lies under the point, for example below the last row.
            if (path == null)
                return null;
            int row = tree.getRowForPath(path);
            cell = tree.getPathBounds(path);
            // The renderer is set up with the row's selected, expanded and leaf state, so its text
            // and size match what was painted.
            renderer = tree.getCellRenderer().getTreeCellRendererComponent(tree, path.getLastPathComponent(),
                    tree.isRowSelected(row), tree.isExpanded(row), tree.getModel().isLeaf(path.getLastPathComponent()), row, false);
        }
        else if (component instanceof JTable)
        {
            JTable table = (JTable) component;
            int row = table.rowAtPoint(p);
            int col = table.columnAtPoint(p);
            // The point falls outside any row or column.
            if (row < 0 || col < 0)
                return null;
            cell = table.getCellRect(row, col, false);
            renderer = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
            // Tables are judged only by whether the renderer's preferred width fits in the cell
            // width. The visible area and ignoreCellHeight play no part here.
            int needed = renderer.getPreferredSize().width;
            if (needed <= cell.width)
                return null;
            return renderer instanceof JLabel ? ((JLabel) renderer).getText() : null;
        }
        else if (component instanceof JList)
        {
            JList list = (JList) component;
            int index = list.locationToIndex(p);
            // -1 means there is no cell to report.
            if (index < 0)
                return null;
            cell = list.getCellBounds(index, index);
            renderer = list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index),
                    index, list.isSelectedIndex(index), false);
            // A list cell spans the whole list width, so its width is replaced by the renderer's
            // preferred width to measure the text itself.
            cell = new Rectangle(cell.x, cell.y, renderer.getPreferredSize().width, cell.height);
        }
        // Only a JLabel renderer supplies text for the tip.
        if (cell == null || !(renderer instanceof JLabel))
            return null;
        Rectangle visible = component.getVisibleRect();
        // Cut off when any edge of the cell lies outside the visible rectangle. For example, with
        // visible x from 0 to 200 and a cell at x 150 with width 80, 230 > 200 so the cell is cut
        // off. Top and bottom are skipped when ignoreCellHeight is set.
        boolean cutOff = cell.x < visible.x || cell.x + cell.width > visible.x + visible.width
                || (!ignoreCellHeight && (cell.y < visible.y || cell.y + cell.height > visible.y + visible.height));
        return cutOff ? ((JLabel) renderer).getText() : null;
    }
}
