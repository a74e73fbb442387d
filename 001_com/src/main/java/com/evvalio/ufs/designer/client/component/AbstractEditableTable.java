/*
 * Abstract panel around a single-selection JTable with a toolbar and a right-click menu for add
 * and delete, plus move up and move down when the table is ordered. Subclasses supply the row
 * model through getTableModel. Each action changes that model, marks the ChangeableRoot as changed
 * by the designer when one is set, and then refreshes which actions are enabled through
 * setActionStates. canMoveDown and getRows read the _tableModel field instead, which this class
 * never assigns.
 */
package com.evvalio.ufs.designer.client.component;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.actions.AddAction;
import com.evvalio.common.gui.actions.DeleteAction;
import com.evvalio.common.gui.actions.MoveDownAction;
import com.evvalio.common.gui.actions.MoveUpAction;
import com.evvalio.ufs.kernel.ChangeableRoot;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

public abstract class AbstractEditableTable extends JPanel {
    protected static final int GAP = 5;
    protected static final String EMPTY_STRING = "<double click to edit>";
    protected JTable _table = null;
    protected EditableRowBasedTableModel _tableModel = null;
    protected ChangeableRoot _changeable;
    private boolean _ordered;
    private JScrollPane _scrollPane;

    /**
     * The action fields are initialised before this body runs, so the toolbar can already add them
     * here.
     */
    public AbstractEditableTable(ChangeableRoot changeable, boolean ordered) {
        super(new BorderLayout());
        this._ordered = ordered;
        this._changeable = changeable;
        this._table = new JTable();
        this._table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The popup check runs on click, press and release because isPopupTrigger is true on
        // different events on different platforms.
        this._table.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                this.checkPopup(e);
            }

            public void mousePressed(MouseEvent e) {
                this.checkPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                this.checkPopup(e);
            }

            public void checkPopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    int mouseLocy = e.getY();
                    boolean rowIsSelected = false;
                    int mouseRow = AbstractEditableTable.this._table.rowAtPoint(e.getPoint());
                    int[] selectedRows = AbstractEditableTable.this._table.getSelectedRows();

                    for(int i = 0; i < selectedRows.length; ++i) {
                        if (selectedRows[i] == mouseRow) {
                            rowIsSelected = true;
                            break;
                        }
                    }

                    // A right-click on an unselected row selects it first, so the menu actions
                    // apply to the row under the pointer.
                    if (!rowIsSelected) {
                        AbstractEditableTable.this._table.setRowSelectionInterval(mouseRow, mouseRow);
                    }

                    AbstractEditableTable.this.buildPopupMenu().show(e.getComponent(), e.getX(), mouseLocy);
                }

                // Runs on every mouse event, not only popup triggers, so the action states follow
                // selection changes made with the mouse.
                AbstractEditableTable.this.setActionStates();
            }
        });
        JToolBar toolBar = new JToolBar();
        toolBar.add(this._addAction);
        toolBar.add(this._delAction);
        if (ordered) {
            toolBar.add(this._moveUpAction);
            toolBar.add(this._moveDownAction);
        }

        toolBar.setOrientation(JToolBar.HORIZONTAL);
        toolBar.setFloatable(false);
        this._scrollPane = new JScrollPane(this._table);
        this.add(toolBar, "North");
        this.add(this._scrollPane, "Center");
        this.setActionStates();
    }

    /**
     * Builds a new menu each time, but on the same action objects, so menu items are enabled
     * exactly as the toolbar buttons are.
     */
    public JPopupMenu buildPopupMenu() {
        JPopupMenu popupMenu = new JPopupMenu();
        JMenuItem addItem = new JMenuItem(this._addAction);
        JMenuItem delItem = new JMenuItem(this._delAction);
        popupMenu.add(addItem);
        popupMenu.add(delItem);
        if (this._ordered) {
            JMenuItem moveUpItem = new JMenuItem(this._moveUpAction);
            JMenuItem moveDownItem = new JMenuItem(this._moveDownAction);
            popupMenu.add(moveUpItem);
            popupMenu.add(moveDownItem);
        }

        return popupMenu;
    }

    public boolean canMoveDown() {
        // True only when a selected row is not the last. With 3 rows, row 1 gives 1 < 2 and can
        // move down, while row 2 cannot.
        return this._tableModel != null && this._table.getSelectedRowCount() > 0 && this._table.getSelectedRow() < this._tableModel.getRowCount() - 1;
    }

    public boolean canMoveUp() {
        // getSelectedRow is -1 with no selection, so both that case and the first row give false.
        return this._table.getSelectedRow() > 0;
    }

    protected abstract EditableRowBasedTableModel getTableModel();

    public JScrollPane getScrollPane() {
        return this._scrollPane;
    }

    public void setChangeable(ChangeableRoot changeable) {
        this._changeable = changeable;
    }

    public void setActionStates() {
        this._addAction.setEnabled(this._table.isEnabled());
        this._delAction.setEnabled(this._table.isEnabled() && this._table.getSelectedRowCount() > 0);
        this._moveUpAction.setEnabled(this._table.isEnabled() && this.canMoveUp());
        this._moveDownAction.setEnabled(this._table.isEnabled() && this.canMoveDown());
    }

    public List getRows() {
        // Ends any cell edit in progress so the value being typed reaches the model before the
        // rows are returned.
        TableCellEditor tce = this._table.getCellEditor();
        if (tce != null) {
            tce.stopCellEditing();
        }

        return this._tableModel.getRows();
    }

    BaseAction _addAction = new AddAction() {
        public void actionPerformed(ActionEvent e) {
            int selectedIndex = AbstractEditableTable.this._table.getSelectedRow();
            // The empty row goes just below the selection, or at the end when nothing is selected.
            // With row 2 selected it is inserted at 3.
            AbstractEditableTable.this.getTableModel().addRowAt(AbstractEditableTable.this.getTableModel().getEmptyRow(), selectedIndex >= 0 ? selectedIndex + 1 : AbstractEditableTable.this.getTableModel().getRowCount());
            if (AbstractEditableTable.this._changeable != null) {
                AbstractEditableTable.this._changeable.setChangedByDesigner(true);
            }

            AbstractEditableTable.this.setActionStates();
        }
    };
    BaseAction _delAction = new DeleteAction() {
        public void actionPerformed(ActionEvent e) {
            int selectedIndex = AbstractEditableTable.this._table.getSelectedRow();
            if (selectedIndex >= 0) {
                AbstractEditableTable.this.getTableModel().removeRow(selectedIndex);
                // Keeps the same index selected, or the new last row when the last row was
                // removed. Deleting index 2 of 3 rows leaves 2 rows and selects index 1; an empty
                // table gives -1 and no selection.
                int index = selectedIndex < AbstractEditableTable.this.getTableModel().getRowCount() ? selectedIndex : AbstractEditableTable.this.getTableModel().getRowCount() - 1;
                if (index >= 0) {
                    AbstractEditableTable.this._table.setRowSelectionInterval(index, index);
                }

                if (AbstractEditableTable.this._changeable != null) {
                    AbstractEditableTable.this._changeable.setChangedByDesigner(true);
                }

                AbstractEditableTable.this.setActionStates();
            }
        }
    };
    BaseAction _moveUpAction = new MoveUpAction() {
        public void actionPerformed(ActionEvent e) {
            int selectedIndex = AbstractEditableTable.this._table.getSelectedRow();
            if (selectedIndex > 0) {
                AbstractEditableTable.this._table.clearSelection();
                Object row = AbstractEditableTable.this.getTableModel().getRowAt(selectedIndex);
                // Inserts above first, which pushes the original down by one, then removes it.
                // Moving the row at 2 adds it at 1 and removes index 3.
                AbstractEditableTable.this.getTableModel().addRowAt(row, selectedIndex - 1);
                AbstractEditableTable.this.getTableModel().removeRow(selectedIndex + 1);
                AbstractEditableTable.this._table.setRowSelectionInterval(selectedIndex - 1, selectedIndex - 1);
                if (AbstractEditableTable.this._changeable != null) {
                    AbstractEditableTable.this._changeable.setChangedByDesigner(true);
                }

                AbstractEditableTable.this.setActionStates();
            }
        }
    };
    BaseAction _moveDownAction = new MoveDownAction() {
        public void actionPerformed(ActionEvent e) {
            int selectedIndex = AbstractEditableTable.this._table.getSelectedRow();
            if (selectedIndex >= 0 && selectedIndex < AbstractEditableTable.this.getTableModel().getRowCount() - 1) {
                AbstractEditableTable.this._table.clearSelection();
                Object row = AbstractEditableTable.this.getTableModel().getRowAt(selectedIndex);
                // Removes first, then inserts one lower. Moving a in [a, b, c] gives [b, c] and
                // then [b, a, c].
                AbstractEditableTable.this.getTableModel().removeRow(selectedIndex);
                AbstractEditableTable.this.getTableModel().addRowAt(row, selectedIndex + 1);
                AbstractEditableTable.this._table.setRowSelectionInterval(selectedIndex + 1, selectedIndex + 1);
                if (AbstractEditableTable.this._changeable != null) {
                    AbstractEditableTable.this._changeable.setChangedByDesigner(true);
                }

                AbstractEditableTable.this.setActionStates();
            }
        }
    };

    public void stopEditing() {
        // Sends the table an editing-stopped event, which commits the active editor's value.
        this._table.editingStopped(new ChangeEvent(this._table));
    }

    /**
     * Only the table's enabled flag changes, and every action's state is derived from it.
     */
    public void setEnabled(boolean b) {
        this._table.setEnabled(b);
        this.setActionStates();
    }
}
