package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.kernel.UserFunctionParameter;

import java.util.Collections;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * This class represents the table model for the function parameters table. It allows display of, and update to, its rows.
 */
public class FunctionParametersValuesModel extends AbstractTableModel {
    /**
     * A cached copy of the parameter lines that will be displayed.
     */
    private Vector displayValues;
    /**
     * The dialog that this table model is for.
     */
    private FunctionMaintenanceDialog dialog;
    // Used to identify the columns
    public final static int SEQUENCE = 0;
    /**
     * These indexes must line up with columnHeaders and columnClasses. The dialog also assumes
     * TYPE is column 1.
     */
    public final static int TYPE = 1;
    public final static int DESCRIPTION = 2;
    // Column headings
    public final static String[] columnHeaders = {"Sequence",
            "Field type",
            "Description"};
    // Number of fields to be displayed in grid on list view
    public final static int NUM_FIELDS_LIST_VIEW = columnHeaders.length;
    // Column classes
    public final static Class[] columnClasses = {Integer.class,
            String.class,
            String.class};

    /**
     * Constructor
     *
     * @param dialog The dialog that owns this table model.
     */
    public FunctionParametersValuesModel(FunctionMaintenanceDialog dialog) {
        super();
        this.dialog = dialog;
        // Rows are read from the dialog's parameter list rather than from a separate copy.
        displayValues = dialog.getParameters();
        // The list is sorted in place by the parameters' natural ordering, so the rows first
        // appear in that order.
        Collections.sort(displayValues);
    }

    /** Returns specified column class
     *
     * @param col Column requested.
     * @return      Class of the column requested.
     */
    public Class getColumnClass(int col) {
        // The Integer class for the sequence column is what leads JTable to edit it as a number,
        // and setValueAt relies on that type.
        return columnClasses[col];
    }

    /** Returns number of model columns.
     *
     * @return Number of model columns.
     */
    public int getColumnCount() {
        return columnHeaders.length;
    }

    /** Returns the name of a specified column.
     *
     * @param col Column requested
     * @return Name of the column requested.
     */
    public String getColumnName(int col) {
        return columnHeaders[col];
    }

    /** Returns number of model rows.
     *
     * @return Number of the model rows.
     */
    public int getRowCount() {
        return displayValues.size();
    }


    /** Returns the value of a cell in a specified row within a specified column.
     *
     * @param row Row containing the cell.
     * @param col Column containing the cell.
     * @return Object representing the cell.
     */
    public Object getValueAt(int row, int col) {
        UserFunctionParameter parm = (UserFunctionParameter)displayValues.get(row);
        switch (col) {
                // Actual parameter sequence number
            case SEQUENCE:
                return new Integer(parm.getParameterSequence());
                // Parameter type
            case TYPE:
                return parm.getParameterType();
                // Parameter description
            case DESCRIPTION:
                return parm.getParameterDescription();
        }
        // An unknown column index yields null rather than an exception.
        return null;
    }

    /** Returns whether a cell is editable.
     *
     * @param row Row containing the cell.
     * @param col Column containing the cell.
     * @return <code>true</code>, as all cells are editable.
     */
    public boolean isCellEditable(int row, int col) {
        // All cells are editable
        return true;
    }

    /**
     * Verifies that the selected row is a valid selection
     *
     * @param row The row being checked
     * @return <code>true</code> if it is a valid row, <code>false</code> otherwise.
     */
    private boolean isValidRowSelection(int row) {
        if (row == -1 | row >= displayValues.size()) return false;
        return true;
    }

    /** Updates an object in an edited cell.
     *
     * @param value Object representing edited cell.
     * @param row Row containing the edited cell.
     * @param col Column containing the edited cell.
     */
    public void setValueAt(Object value, int row, int col) {
        // Guard against indexing beyond the end of the table
        if (row >= displayValues.size()) return;

        // Edits go directly into the parameter object shared with the dialog's working function.
        UserFunctionParameter parm = (UserFunctionParameter)displayValues.get(row);
        switch (col) {
            case SEQUENCE:
                // Under Java 1.2 the value is passed as a String, otherwise as an Integer.
                int newSeq;
                // The Java version string must be exactly "1.2" for the String parsing path to be
                // used.
                if (dialog.applet.getJavaVersion().equals("1.2")) {
                    try {
                        newSeq = Integer.parseInt((String)value);
                    }
                    catch (NumberFormatException e) {
                        // Text that is not a number, such as "abc", is ignored and the old
                        // sequence is kept.
                        return;
                    }
                } else
                    newSeq = ((Integer)value).intValue();
                // Rows are not re-sorted here, so an edited sequence number can show out of order
                // until a delete resequences the list.
                parm.setParameterSequence(newSeq);
                // The parameters have changed, and so when Save is pressed, the display list must be updated.
                dialog.setParametersChanged(true);
                break;
            case TYPE:
                parm.setParameterType((String)value);
                dialog.setParametersChanged(true);
                break;
            // Description edits do not set parametersChanged, so they alone do not refresh the
            // function list display on Save.
            case DESCRIPTION:
                parm.setParameterDescription((String)value);
                break;
        }
    }
}
