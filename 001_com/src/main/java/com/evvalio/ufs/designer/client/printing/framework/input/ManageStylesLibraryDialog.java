/*
 * Shows a master page's library styles in an editable table and, on OK, turns the differences
 * between the table and the master page into one undoable change. The nested table model holds one
 * row per style, each with the style object returned by getDeepCopy, plus the name of the chosen
 * default style. Add, Delete and double-click edits change only these rows. doOK then matches rows
 * to the master page's styles by name: it records an add, an update or a default-flag change for
 * each row, and a delete for each page style that no row carries. The updates are applied together
 * through one ManageStylesLibraryAction and pushed onto the function frame's undo manager. When
 * the frame is read-only, cells are not editable, both buttons are disabled and no double-click
 * listener is installed.
 */
package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.common.gui.panels.GridBagPanel;
import com.evvalio.ufs.designer.client.MasterPageFunctionFrame;
import com.evvalio.ufs.designer.client.drawing.framework.input.AbstractOkCancelDialog;
import com.evvalio.ufs.designer.client.printing.action.LibraryStyleUpdate;
import com.evvalio.ufs.designer.client.printing.action.ManageStylesLibraryAction;
import com.evvalio.ufs.designer.client.printing.action.StyleLibraryUpdateHolder;
import com.evvalio.ufs.printing.model.MasterPage;
import com.evvalio.ufs.printing.style.LibraryStyle;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * A dialog to manage library-style styles
 * 
 */
public class ManageStylesLibraryDialog extends AbstractOkCancelDialog {
    /**
     * Table model column indices
     */
    public static final int COL_STYLE_NAME = 0;
    public static final int COL_DESCRIPTION = 1;
    public static final int COL_IS_DEFAULT = 2;
    /**
     * Used by getColumnCount, so any new column index must stay below this count.
     */
    public static final int NUM_COLS = 3;
    
    protected static final String DELETE_BUTTON_TEXT = "Delete";
    protected static final String ADD_BUTTON_TEXT = "Add";
    private static final String ADD_DIALOG_TITLE = "Add library style";
    private static final String EDIT_DIALOG_TITLE = "Edit library style";
    
    
    /**
     * Table model representing master page's library styles
     */
    class StyleTableModel extends AbstractTableModel
    {
        /**
         * One StyleTableModelRow per table row, in display order, so a row index here is the same
         * as a JTable row index.
         */
        ArrayList _rows = new ArrayList();
        /**
         * Only the name of the default style is kept, not a flag per row; the Is default? column
         * is computed by comparing each row's name with it.
         */
        String _defaultStyleName = null;
        
        public StyleTableModel(String defaultStyleName) {
            _defaultStyleName = defaultStyleName;
        }
        
        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount() {
            return _rows.size();
        }
        
        /**
         * Each added row is appended at the end and the whole table is told to refresh.
         */
        public void addRow(LibraryStyle libraryStyle) {
            _rows.add(new StyleTableModelRow(libraryStyle));
            fireTableDataChanged();
        }
        
        public void deleteRows(int[] rowsToDelete) {
            // Indices are removed from last to first so that earlier indices still point at the
            // same rows. For selected rows [1, 3], removing 3 and then 1 deletes the intended
            // rows, while removing 1 first would shift the old row 3 to index 2.
            for (int i = rowsToDelete.length - 1; i >= 0; i--) {
                _rows.remove(rowsToDelete[i]);
            }
            fireTableDataChanged();
        }

        /**
         * @return the list of table rows
         */
        public ArrayList getRows() {
            // Returns the live list, not a copy; doOK reads the final state of the rows from it.
            return _rows;
        }

        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount() {
            return NUM_COLS;
        }
        
        public String getDefaultStyleName() {
            return _defaultStyleName;
        }
        
        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#isCellEditable(int, int)
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // A read-only frame makes every cell read-only, including the default checkbox.
            if (_function.isReadOnly())
                return false;
            
            // The name is the key doOK uses to match a row to the master page's style, so it is
            // never edited in the table.
            if (columnIndex == COL_STYLE_NAME)
                return false;
            else 
                return true;
        }
        
        public String getColumnName(int column) {
            switch (column)
            {
            case COL_STYLE_NAME:
                return "Style name";
            case COL_DESCRIPTION:
                return "Description";
            case COL_IS_DEFAULT:
                return "Is default?";
            default:
                return "";
            }
        }
        
        public Class getColumnClass(int columnIndex) {
            if (columnIndex == COL_IS_DEFAULT)
                return Boolean.class;
            else
                return String.class;
        }
        
        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            StyleTableModelRow row = (StyleTableModelRow) _rows.get(rowIndex);
            switch (columnIndex)
            {
            case COL_STYLE_NAME:
                return row.getStyleName();
            case COL_DESCRIPTION:
                return row.getDescription();
            case COL_IS_DEFAULT:
                // For example, a row named A shows a tick only while the model's default name is
                // exactly A; a null default name makes every row false.
                String styleName = row.getStyleName();
                return Boolean.valueOf(styleName.equals(_defaultStyleName));
            }
            
            return null;
        }
        
        /* (non-Javadoc)
         * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
         */
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            // Description edits go into the row's own style object, so the master page sees them
            // only through the update built in doOK.
            StyleTableModelRow row = (StyleTableModelRow) _rows.get(rowIndex);

            switch (columnIndex)
            {
            case COL_DESCRIPTION:
                row.setDescription((String)aValue);
                break;
            case COL_IS_DEFAULT:
                // The incoming value is not read; any edit of this row's checkbox makes its style
                // the default, and the other rows change because their comparison now fails.
                _defaultStyleName = row.getStyleName();
                break;
            }
        }
        
        public LibraryStyle getStyle(int row) {
            return ((StyleTableModelRow) _rows.get(row)).getStyle();
        }

        /**
         * Replace the style held by a row
         * @param rowIndex
         * @param newStyle
         */
        public void setRow(int rowIndex, LibraryStyle newStyle) {
            // Keeps the row in place and swaps only its style, so the row index and name matching
            // in doOK stay aligned.
            StyleTableModelRow row = (StyleTableModelRow) _rows.get(rowIndex);
            row.setStyle(newStyle);
        }
    }
    
    
    /**
     * Row model for the table model
     */
    class StyleTableModelRow
    {
        private LibraryStyle _style;
        
        public StyleTableModelRow(LibraryStyle style) {
            // The row keeps what getDeepCopy returns rather than the passed style, and all later
            // reads and edits go through that object.
            _style = (LibraryStyle) style.getDeepCopy();
        }
        
        /**
         * Get style's name
         * @return String
         */
        public String getStyleName() {
            return _style.getName();
        }
    
        /**
         * Get style's description
         * @return String
         */
        public String getDescription() {
			return _style.getDescription();
		}

        /**
         * Set style's description
         * @param description
         */
        public void setDescription(String description) {
			_style.setDescription(description);
		}
        
        /**
         * @return the style held by this row
         */
        public LibraryStyle getStyle() {
            return _style;
        }

        /**
         * @param newStyle
         */
        public void setStyle(LibraryStyle newStyle) {
            _style = newStyle;
        }
    }
    
    
    /**
     * Supplies the read-only flag, the master page and the undo manager used when OK is pressed.
     */
    private MasterPageFunctionFrame _function;
    private MasterPage _masterPage;
    private JTable _table;
    private StyleTableModel _model;

    
    /**
     * constructor
     */
    public ManageStylesLibraryDialog(MasterPageFunctionFrame function)
    {
        _function = function;
        // The master page is read here and used both to fill the table and as the reference state
        // that doOK compares against.
        _masterPage = function.getMasterPage();
        setTitle("Manage styles library");
        init();
    }
    
    protected JComponent createMainPanel() {
        GridBagPanel mainPanel = new GridBagPanel();
        
        _table = new JTable();
        // The model is seeded with the page's current default name so the checkbox column starts
        // out matching the page.
        _model = new StyleTableModel(_masterPage.getDefaultStyleName());
        
        _table.setModel(_model);
        
        // The double-click listener is only installed when the frame is editable, so read-only
        // users cannot open the edit dialog.
        if (!_function.isReadOnly()) {
            _table.addMouseListener(new MouseAdapter() {
                public void mouseClicked(MouseEvent e) {
                    // Only a double click opens the edit dialog, acting on whichever row is
                    // selected after the click.
                    if (e.getClickCount() == 2) {
                        int selectedRow = _table.getSelectedRow();
                        doEdit(_model.getStyle(selectedRow), selectedRow);
                    }
                }
            });
        }
        
        // The rows are filled after the model is set on the table; each addRow fires a
        // data-changed event that the table picks up.
        Iterator iter = _masterPage.getLibraryStyles().iterator();
        while (iter.hasNext()) {
            LibraryStyle style = (LibraryStyle) iter.next();
            _model.addRow(style);
        }
        
        JScrollPane scrollPane = new JScrollPane(_table);
        // The 500 pixel width matches the sum of the preferred column widths set below: 120 + 320
        // + 60.
        _table.setPreferredScrollableViewportSize(new java.awt.Dimension(500, 100));
        
        
        // Widths are set by the model's column indices, which holds because the table's columns
        // come straight from the model in model order.
        for (int i = 0; i < _table.getColumnCount(); i++) {
            TableColumn col = _table.getColumnModel().getColumn(i);
            switch (i)
            {
            case COL_STYLE_NAME:
                col.setPreferredWidth(120);
                break;
            case COL_DESCRIPTION:
                col.setPreferredWidth(320);
                break;
            case COL_IS_DEFAULT:
                col.setPreferredWidth(60);
                break;
            }
        }
        
        JButton addButton = new JButton(ADD_BUTTON_TEXT);
        // In read-only mode the buttons are shown but disabled and never get listeners.
        if (_function.isReadOnly()) {
            addButton.setEnabled(false);
        } else {
            addButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doAdd();
                }
            });
        }
        
        JButton deleteButton = new JButton(DELETE_BUTTON_TEXT);
        if (_function.isReadOnly()) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    doDeleteSelection();
                }
            });
        }
        
        int ypos = 0;
        // The scroll pane spans both grid columns and has weight 1.0 in each direction, so it
        // takes all extra space when the dialog is resized; the buttons share the next row.
        mainPanel.add(scrollPane,
                0, ypos++, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(12, 12, 6, 12),
                0, 0);
        
        mainPanel.add(addButton,
                0, ypos, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 12, 12, 12),
                0, 0);
        
        mainPanel.add(deleteButton,
                1, ypos, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(6, 5, 12, 12),
                0, 0);
                
        return mainPanel;
    }

    /**
     * Edit a style
     * @param style
     * @param rowIndex
     */
    private void doEdit(LibraryStyle style, int rowIndex) {
        // The edit dialog is given the row's own style object, and its result replaces that object
        // only when the user confirms.
        LibraryStyleDialog dialog = new LibraryStyleDialog(_masterPage, style, EDIT_DIALOG_TITLE);
        if (dialog.isOk()) {
            LibraryStyle newStyle = dialog.getNewStyle();
            _model.setRow(rowIndex, newStyle);
        }
    }
    
    protected void doOK() {

        super.doOK();
        
        // Ends any cell edit still in progress so that its value reaches the model before the rows
        // are read.
        if (_table.isEditing())
            _table.getCellEditor().stopCellEditing();
        
        // The model's final rows and default name are the target state; the master page still
        // holds the original state to compare against.
        ArrayList rows = _model.getRows();
        String newDefaultStyleName = _model.getDefaultStyleName();
        StyleLibraryUpdateHolder updateHolder = new StyleLibraryUpdateHolder();
        
        // Names of all styles still present in the table, used below to find which page styles
        // were removed.
        ArrayList touchedStyles = new ArrayList();
        
        Iterator iter = rows.iterator();
        while (iter.hasNext()) {
            StyleTableModelRow newState = (StyleTableModelRow) iter.next();
            String styleName = newState.getStyleName();
            // A null result means no style of that name exists on the page yet, so the row is
            // treated as a new style.
            LibraryStyle originalStyle = _masterPage.getLibraryStyleByName(styleName);
            LibraryStyleUpdate update = null;
            
            if (originalStyle == null) {
                // new style
                update = new LibraryStyleUpdate(LibraryStyleUpdate.UPDATE_TYPE_ADD);
                update.setStyle(newState.getStyle());
                if (styleName.equals(newDefaultStyleName))
                    update.setSetAsDefault(styleName.equals(newDefaultStyleName));
            } else {
                // existing style: modified content and/or changed default flag
                if (!originalStyle.equals(newState.getStyle())) {
                    // An existing style gets a content update only when its row's style is not
                    // equal to the page's style, so unchanged rows add nothing here.
                    update = new LibraryStyleUpdate(LibraryStyleUpdate.UPDATE_TYPE_UPDATE);
                    update.setStyle(newState.getStyle());
                }
                
                // The default flag changes only when the style's default status differs before and
                // after. Example: the page default is A and the new default is C; A gets
                // setAsDefault false, C gets true, and any other style is untouched.
                if (styleName.equals(newDefaultStyleName) != styleName.equals(_masterPage.getDefaultStyleName())) {
                    if (update == null)
                        update = new LibraryStyleUpdate(LibraryStyleUpdate.UPDATE_TYPE_UPDATE);
                    update.setSetAsDefault(styleName.equals(newDefaultStyleName));
                }
            }
            
            if (update != null)
                updateHolder.addUpdate(styleName, update);
            // The name is recorded even when no update was needed, so an unchanged style is not
            // taken for a deleted one below.
            touchedStyles.add(styleName);
        }
        
        // styles no longer in the table are deleted
        Iterator nameIter = _masterPage.getLibraryStyleNames().iterator();
        // Example: the page has A and B and the table has A and C; C was added above, and here B
        // gets a delete because no row named B remains.
        while (nameIter.hasNext()) {
            String styleName = (String) nameIter.next();
            if (!touchedStyles.contains(styleName)) {
                LibraryStyleUpdate update = new LibraryStyleUpdate(LibraryStyleUpdate.UPDATE_TYPE_DELETE);
                updateHolder.addUpdate(styleName, update);
            }
        }
        
                
        // All adds, updates and deletes go into one action, so they are applied and undone
        // together.
        ManageStylesLibraryAction action = new ManageStylesLibraryAction(updateHolder);
        action.actOn(_masterPage);
        action.pushUndo(_function.getDrawingUndoManager());
        
        // The dialog is closed only after the action has been applied and pushed onto the undo
        // manager.
        close();
    }

    /**
     * Add a new style
     */
    protected void doAdd() {
        // The new style is only added to the table; it reaches the master page as an add update
        // when OK is pressed.
        LibraryStyleDialog dialog = new LibraryStyleDialog(_masterPage, ADD_DIALOG_TITLE);
        if (dialog.isOk()) {
            LibraryStyle newStyle = dialog.getNewStyle();
            _model.addRow(newStyle);
        }
    }

    /**
     * Delete the selected rows
     */
    protected void doDeleteSelection() {
        // Does nothing when no rows are selected; otherwise the selected rows leave the table, and
        // doOK later turns each one into a delete.
        int[] rows = _table.getSelectedRows();
        if (rows.length > 0)
            _model.deleteRows(rows);
    }

}
