/*
 * Table model that shows DesignerFormRelativeText rows in Description, Language and Text columns.
 * Only the Text column can be edited, and only when the model is not read-only. An edit writes
 * into the row object, marks that row as changed and sets the inherited changed flag. The
 * constructor copies the incoming collection into its own Vector, so later additions to it are not
 * seen, while the row objects themselves stay shared with the caller.
 */
package com.evvalio.ufs.designer.client.texts;

import com.evvalio.ufs.designer.client.DesignerFormRelativeText;

import java.util.Collection;
import java.util.Vector;

public class FormRelativeTextsModel extends TextsModel {
    private Vector displayTexts;

    /**
     * Column indexes; they must follow the order of columnHeaders and columnClasses.
     */
    public final static int DESCRIPTION = 0;
    public final static int LANGUAGE    = 1;
    public final static int TEXT        = 2;

    public final static String[] columnHeaders = {"Description", "Language", "Text"};
    public final static int NUM_FIELDS_LIST_VIEW = columnHeaders.length;
    public final static Class[] columnClasses = {String.class, String.class, String.class};

    private boolean _readOnly;

    public FormRelativeTextsModel(Collection displayTextsIn, boolean readOnly) {
        super();
        _readOnly = readOnly;
        displayTexts = new Vector(displayTextsIn);
    }

    public Class getColumnClass(int col) {
        return columnClasses[col];
    }

    public int getColumnCount() {
        return columnHeaders.length;
    }

    public String getColumnName(int col) {
        return columnHeaders[col];
    }

    public int getRowCount() {
        return displayTexts.size();
    }

    public Object getValueAt(int row, int col) {
        DesignerFormRelativeText value = (DesignerFormRelativeText) displayTexts.get(row);

        switch(col) {
            case DESCRIPTION:
                return value.getDescription();

            case LANGUAGE:
                return value.getLanguage();

            case TEXT:
                return value.getText();
        }
        return null;
    }

    public boolean isCellEditable(int row, int col) {
        if (_readOnly)
            return false;

        switch(col) {
            case TEXT:
                return true;
            default:
                return false;
        }
    }


    /**
     * Only the Text column is stored; values for other columns are ignored.
     */
    public void setValueAt(Object value, int row, int col) {
        DesignerFormRelativeText dfrt = (DesignerFormRelativeText)displayTexts.get(row);
        switch(col) {
            case TEXT:
                dfrt.setText((String)value);
                // changed is inherited from TextsModel and records that at least one row was
                // edited.
                changed = true;
                dfrt.setTextChanged(true);
                break;
        }
    }

    public int getColumnWidth(int col) {
        switch(col) {
            case DESCRIPTION:
                // The Text column gets the widest default, 900; unknown columns fall back to 80.
                return 200;

            case LANGUAGE:
                return 80;

            case TEXT:
                return 900;

            default:
                return 80;
        }
    }

    /**
     * Returns the model's own Vector, so changes to it alter the table's rows.
     */
    public Vector getDisplayTexts() {
        return displayTexts;
    }
}
