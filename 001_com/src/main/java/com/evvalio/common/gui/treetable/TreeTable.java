/*
 * Shows a TreeTableModel as a table whose rows are the rows currently visible in a JTree. The
 * Adapter asks the tree for the row count and the node at each row, then asks the model for each
 * cell value; tree expansion and model events reset the whole table. One TreeRenderer JTree paints
 * the tree column, one row per cell, by shifting its drawing. TreeEditor forwards mouse clicks in
 * that column to the same tree so nodes open and close. initialise must run before the table is
 * used, since tree is null until then.
 */
package com.evvalio.common.gui.treetable;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A table whose rows are the visible nodes of a tree: the tree column (setTreeAsRenderer) draws
 * the tree and opens and closes nodes, the other columns show the TreeTableModel's values.
 */
public class TreeTable extends JTable
{
    private TreeTableModel treeTableModel;
    private TreeRenderer tree;
    /**
     * The column drawn by the tree. The Adapter also reads it and reports that column editable, so
     * clicks reach TreeEditor.
     */
    private int treeColumn = 0;

    /**
     * @param initialise build the table at once
     * @param params     not used by this table; passed on for subclasses
     */
    public TreeTable(TreeTableModel treeTableModel, boolean initialise, Object params)
    {
        this.treeTableModel = treeTableModel;
        // With initialise false nothing is built, and the caller must call initialise later.
        if (initialise)
            initialise();
    }

    protected void initialise()
    {
        tree = new TreeRenderer();
        // The tree needs its model before the Adapter is made, because the Adapter registers on
        // the tree and reads its rows.
        tree.setModel(treeTableModel);
        tree.setRootVisible(true);
        tree.setShowsRootHandles(true);
        // Setting the Adapter creates the table's columns from its column count, which
        // setTreeAsRenderer below needs.
        setModel(new Adapter());
        // A tree row height of zero or less means variable heights, so 18 pixels is used instead;
        // otherwise table rows match tree rows.
        setRowHeight(tree.getRowHeight() > 0 ? tree.getRowHeight() : 18);
        setTreeAsRenderer(treeColumn);
        // The tree's selection follows the table's, so callers can read the selected node from it.
        getSelectionModel().addListSelectionListener(new javax.swing.event.ListSelectionListener()
        {
            public void valueChanged(javax.swing.event.ListSelectionEvent e)
            {
                // Table row n is tree row n, because the Adapter maps rows one to one. A row of -1
                // means nothing is selected.
                int row = getSelectedRow();
                if (row < 0)
                    tree.clearSelection();
                else
                    tree.setSelectionRow(row);
            }
        });
    }

    /**
     * Draws and edits the given column with the tree.
     */
    public void setTreeAsRenderer(int column)
    {
        // The column is remembered even if it does not exist yet; the renderer and editor are
        // installed only when the column model already has it.
        treeColumn = column;
        if (getColumnModel().getColumnCount() > column)
        {
            getColumnModel().getColumn(column).setCellRenderer(tree);
            getColumnModel().getColumn(column).setCellEditor(new TreeEditor());
        }
    }

    public JTree getTree()
    {
        return tree;
    }

    /**
     * Hides the grid and the tree's connecting lines.
     */
    public void removeLines()
    {
        setShowGrid(false);
        // Zero spacing removes the gaps between cells that the grid lines would have filled.
        setIntercellSpacing(new java.awt.Dimension(0, 0));
        // tree is null until initialise has run.
        if (tree != null)
            tree.putClientProperty("JTree.lineStyle", "None");
    }

    public void updateUI()
    {
        super.updateUI();
        // The tree is used as a renderer rather than as a child component, so it is updated here
        // along with the table.
        if (tree != null)
            tree.updateUI();
    }

    /** Presents the visible tree rows as table rows. */
    private class Adapter extends AbstractTableModel implements TreeExpansionListener, TreeModelListener
    {
        Adapter()
        {
            // Listening to both expansion and model changes keeps the row count in step with the
            // tree's visible rows.
            tree.addTreeExpansionListener(this);
            treeTableModel.addTreeModelListener(this);
        }

        public int getRowCount()
        {
            // Only shown rows count. With the root visible, a closed root with three children
            // gives 1 row; opened, it gives 4.
            return tree.getRowCount();
        }

        public int getColumnCount()
        {
            return treeTableModel.getColumnCount();
        }

        public String getColumnName(int column)
        {
            return treeTableModel.getColumnName(column);
        }

        public Class getColumnClass(int column)
        {
            return treeTableModel.getColumnClass(column);
        }

        private Object nodeForRow(int row)
        {
            TreePath path = tree.getPathForRow(row);
            // Null when the row is outside the tree's rows, and that null is passed on to the
            // model.
            return path == null ? null : path.getLastPathComponent();
        }

        public Object getValueAt(int row, int column)
        {
            return treeTableModel.getValueAt(nodeForRow(row), column);
        }

        public boolean isCellEditable(int row, int column)
        {
            // The tree column is always editable so that a click reaches TreeEditor, which passes
            // it to the tree and then declines to edit.
            return column == treeColumn || treeTableModel.isCellEditable(nodeForRow(row), column);
        }

        public void setValueAt(Object value, int row, int column)
        {
            // Rows are repainted only when the model reports that it took the value.
            if (treeTableModel.setValueAt(value, nodeForRow(row), column))
                fireTableRowsUpdated(row, row);
        }

        public void treeExpanded(TreeExpansionEvent event)
        {
            // An expansion shifts every row below it, so the whole table is refreshed rather than
            // a range.
            fireTableDataChanged();
        }

        public void treeCollapsed(TreeExpansionEvent event)
        {
            fireTableDataChanged();
        }

        public void treeNodesChanged(TreeModelEvent e)
        {
            fireTableDataChanged();
        }

        public void treeNodesInserted(TreeModelEvent e)
        {
            fireTableDataChanged();
        }

        public void treeNodesRemoved(TreeModelEvent e)
        {
            fireTableDataChanged();
        }

        public void treeStructureChanged(TreeModelEvent e)
        {
            fireTableDataChanged();
        }
    }

    /** The tree, drawn one row at a time as a cell. */
    private class TreeRenderer extends JTree implements TableCellRenderer
    {
        private int visibleRow;

        public void setBounds(int x, int y, int w, int h)
        {
            // The renderer is sized as tall as the whole table so that any tree row can be drawn;
            // paint then shifts the wanted row into the cell.
            super.setBounds(x, 0, w, TreeTable.this.getHeight());
        }

        public void paint(Graphics g)
        {
            // Shifting up by the row's offset brings that row to the top of the cell. For example,
            // row 3 at height 18 draws from y = -54.
            g.translate(0, -visibleRow * getRowHeight());
            super.paint(g);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column)
        {
            setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            // Remembered for paint, which draws this same cell next.
            visibleRow = row;
            // Keeps tree rows the same height as table rows, even after the table's row height
            // changes.
            setRowHeight(TreeTable.this.getRowHeight());
            return this;
        }
    }

    /** Passes clicks in the tree column on to the tree (opening and closing nodes); never edits. */
    private class TreeEditor extends AbstractCellEditor implements TableCellEditor
    {
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            return tree;
        }

        public Object getCellEditorValue()
        {
            // No value is ever committed, since editing never starts.
            return null;
        }

        public boolean isCellEditable(EventObject e)
        {
            if (e instanceof MouseEvent)
            {
                MouseEvent me = (MouseEvent) e;
                // Turns the table's x into a tree x by taking off the left edge of the tree
                // column. y needs no change, because the tree is as tall as the table and starts
                // at its top.
                int x = me.getX() - getCellRect(0, treeColumn, true).x;
                tree.dispatchEvent(new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiers(), x, me.getY(),
                        me.getClickCount(), me.isPopupTrigger()));
            }
            // Returning false keeps the table from starting an edit; the click has already reached
            // the tree.
            return false;
        }
    }
}
