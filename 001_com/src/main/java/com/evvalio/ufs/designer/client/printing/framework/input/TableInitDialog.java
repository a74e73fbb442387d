package com.evvalio.ufs.designer.client.printing.framework.input;

import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.dialogs.ButtonDialog;
import com.evvalio.common.gui.panels.ButtonPanel;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.printing.framework.IntegerField;
import com.evvalio.ufs.kernel.FormField;
import com.evvalio.ufs.kernel.FormFieldI;
import com.evvalio.ufs.kernel.TableColumnFieldI;
import com.evvalio.ufs.kernel.TableField;
import com.evvalio.ufs.printing.model.drawingElement.TablePrimitive;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * This dialog controls the setting up of a table definition by the user.
 * The table field to use is selected by the user and the columns to be
 * printed from the field are selected from a scrollable list.
 *
 */
public class TableInitDialog extends ButtonDialog {
    /**
     * Placeholder shown as the first combo entry. doOK() and itemStateChanged() both test for this
     * exact constant, so a table field with the same name would be treated as no selection.
     */
    private static final String SELECT = "< select a table >";
    private static final String SELECT_TABLE_FIELD = "Select a table field";
    private static final String SELECT_COLUMNS = "Select the table columns to print";
    private static final String DYNAMIC = "Dynamic Table Data: ";
    private static final String NUM_ROWS = "Number of visible rows to print: ";

    private static final int DEFAULT_NUM_ROWS = 5;
    private IntegerField _numRows;
    private JComboBox _tableChooser;
    private HashMap _tableFields = new HashMap();
    private ColumnsTableModel _columnsTableModel;
    private JTable _columnsTable;
    private TablePrimitive _table;
    private FormFunctionFrame _function;
    private JCheckBox dynamic;
    private boolean ok = false;

    /**
     * Constructor.
     *
     * @param table           the table primitive for which table details are captured.
     * @param function        the function with which the primitive is associated, from which the different table fields can be found.
     */
    public TableInitDialog(TablePrimitive table, FormFunctionFrame function) {
        super(false);
        _table = table;
        _function = function;
        // Both fields are set before initialise() because createContentPanel() reads _function to
        // list the form's table fields.
        initialise();
        setTitle("Add table");
    }

    /**
     * @see com.evvalio.common.gui.dialogs.ButtonDialog#createContentPanel()
     */
    protected JComponent createContentPanel() {
        // create table field combo box
        _tableChooser = new JComboBox();
        // The first item added becomes the combo's selection, so the dialog opens on the
        // placeholder with no table chosen.
        _tableChooser.addItem(SELECT);
        Iterator iter = _function.getForm().getFields().values().iterator();
        while (iter.hasNext()) {
            FormFieldI field = (FormFieldI) iter.next();
            if (field instanceof TableField) {
                // Keyed by field name for lookup in itemStateChanged(). If two fields share a
                // name, the later one replaces the earlier in the map, while the combo still lists
                // both.
                _tableFields.put(field.getFieldName(), field);
                _tableChooser.addItem(field.getFieldName());
            }
        }
        // create column table
        _columnsTableModel = new ColumnsTableModel();
        _columnsTable = new JTable();
        _columnsTable.setModel(_columnsTableModel);
        JScrollPane columnsScroll = new JScrollPane(_columnsTable);
        columnsScroll.setPreferredSize(new Dimension(300, 150));

        // Registered only after the combo is filled, so the automatic selection of the first item
        // does not reach the model.
        _tableChooser.addItemListener(_columnsTableModel);

        // create number of rows
        _numRows = new IntegerField(5, DEFAULT_NUM_ROWS);

        //create the checkbox for the dynamic property
        dynamic = new JCheckBox(DYNAMIC);
        dynamic.setHorizontalTextPosition(AbstractButton.LEFT);
        // Dynamic table data is on by default.
        dynamic.setSelected(true);

        // create main panel
        FormLayout layout = new FormLayout("5dlu, pref, 5dlu, pref:grow, 5dlu",
                "5dlu, pref, 5dlu, pref, 10dlu, pref, 5dlu, pref:grow, 5dlu, pref, 5dlu, pref, 5dlu");
        PanelBuilder pb = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        pb.addLabel(SELECT_TABLE_FIELD, cc.xyw(2, 2, 3));
        pb.add(_tableChooser, cc.xyw(2, 4, 3));
        pb.addLabel(SELECT_COLUMNS, cc.xyw(2, 6, 3));
        pb.add(columnsScroll, cc.xyw(2, 8, 3, CellConstraints.FILL, CellConstraints.FILL));
        pb.addLabel(NUM_ROWS, cc.xy(2, 10));
        pb.add(_numRows, cc.xy(4, 10));
        pb.add(dynamic, cc.xyw(2, 12, 3));
        return pb.getPanel();
    }

    /**
     * @see com.evvalio.common.gui.dialogs.ButtonDialog#createButtonPanel()
     */
    protected ButtonPanel createButtonPanel() {
        ButtonPanel panel = new ButtonPanel(ButtonPanel.HORZ, ButtonPanel.EAST);
        JButton okButton = new JButton("OK");
        JButton cancelButton = new JButton("Cancel");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doOK();
            }
        });
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        });
        panel.addButton(okButton);
        panel.addButton(cancelButton);

        return panel;
    }

    /**
     * Processes pressing of the OK button. Validates the user input and initialises the table primitive.
     */
    private void doOK() {
        // validate user input, if ok then set table primitive accordingly.
        String tableChoice = (String) _tableChooser.getSelectedItem();
        // Rejects both an empty choice and the placeholder.
        if (StringUtil.isStringNullOrEmpty(tableChoice) || StringUtil.areStringsEqual(tableChoice, SELECT)) {
            DesignerHelper.displayErrorMessage(null, "A table must be selected.");
            return;
        }
        // With no table chosen the model has zero rows, so nothing can be selected and this check
        // fails too.
        if (_columnsTableModel.getSelectedColumns().size() == 0) {
            DesignerHelper.displayErrorMessage(null, "Table must have at least one column.");
            return;
        }
        // The table field comes from the model. It is non-null here because the chosen item is a
        // real table name.
        _table.initRowsAndCols(_function, _columnsTableModel.getTableField(), _columnsTableModel.getSelectedColumns(),
                                 _numRows.getInt(), dynamic.isSelected());
        // Set before close() so that isOk() reports the result once the dialog has gone.
        ok = true;
        close();
    }

    /**
     * Processes pressing of the Cancel button. Discards all changes the user has made
     * in the dialog.
     */
    private void doCancel() {
        ok = false;
        close();
    }

    // ---------------------------INNER CLASSES-----------------------------------------

    /**
     * This is the table model for the list of column field names. With each table field selection,
     * this table updates to reflect the children fields of the selected table field.
     */
    class ColumnsTableModel extends AbstractTableModel implements ItemListener {
        TableField _tableField = null;
        ArrayList _columns = null;

        /**
         * @see javax.swing.table.TableModel#getRowCount()
         */
        public int getRowCount() {
            // Whenever _tableField is non-null, itemStateChanged() has also filled _columns.
            if (_tableField != null) {
                return _columns.size();
            } else {
                return 0;
            }
        }

        /**
         * @see javax.swing.table.TableModel#getColumnCount()
         */
        public int getColumnCount() {
            return 1;
        }

        /**
         * @see javax.swing.table.TableModel#getColumnName(int)
         */
        public String getColumnName(int column) {
            return "Column field name";
        }

        /**
         * @see javax.swing.table.TableModel#getValueAt(int, int)
         */
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (_tableField != null) {
                return _columns.get(rowIndex);
            } else {
                return null;
            }
        }

        /**
         * Returns the currently selected table columns.
         *
         * @return a collection of form field objects relating to the columns
         */
        public ArrayList getSelectedColumns() {
            ArrayList selectedColumns = new ArrayList();
            int[] selectedRows = _columnsTable.getSelectedRows();
            for (int i = 0; i < selectedRows.length; i++) {
                // Selected row indices are used directly as positions in _columns. This holds only
                // while the JTable is neither sorted nor filtered. Rows come back in ascending
                // order, so columns are passed in sorted name order, not in selection order.
                String fieldName = (String) _columns.get(selectedRows[i]);
                FormField tcField = _function.getForm().getFieldByName(fieldName);
                selectedColumns.add(tcField);
            }
            return selectedColumns;
        }

        /**
         * When the combo box selection of the table fields has changed then this handler
         * updates the list of columns to display the columns available for the selected
         * table field.
         *
         * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
         */
        public void itemStateChanged(ItemEvent e) {
            // A change of selection fires DESELECTED for the old item and SELECTED for the new
            // one. Handling only SELECTED rebuilds the list once.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                // remove current table columns
                String tableFieldName = (String) _tableChooser.getSelectedItem();
                if (tableFieldName.equals(SELECT)) {
                    _tableField = null;
                    _columns = null;
                } else {
                    _tableField = (TableField) _tableFields.get(tableFieldName);

                    // get new list of columns
                    _columns = new ArrayList();
                    TableColumnFieldI[] cols = _tableField.getTableColumns();
                    for (int i=0; i<cols.length; i++) {
                        TableColumnFieldI tcField = cols[i];
                        _columns.add(tcField.getFieldName());
                    }
                    // Names are sorted alphabetically, so rows do not follow the table's own
                    // column order.
                    Collections.sort(_columns);
                }
                // notify table change
                fireTableDataChanged();
            }
        }

        /**
         * Returns the selected table field object
         */
        public TableField getTableField() {
            return _tableField;
        }
    }

    /**
     * Returns true if everything ok; otherwise return false.
     *
     * @return boolean
     */
    public boolean isOk() {
        return ok;
    }
}
