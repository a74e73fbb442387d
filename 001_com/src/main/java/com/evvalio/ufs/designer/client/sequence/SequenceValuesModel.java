/*
 * Table model with one row per sequence in the editor's live list; its columns are the name, range
 * start, range end, increment and most recent document id. Every call reads the rows straight from
 * editor.getSequences, so after adding or removing entries the view must fire a data change.
 * setValueAt checks each edit against the sequence's other fields. On failure it shows an error
 * and leaves the sequence untouched. When a value really changes, it marks both the sequence and
 * the editor as modified.
 */
package com.evvalio.ufs.designer.client.sequence;

import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.kernel.Sequence;

import javax.swing.table.AbstractTableModel;

/**
 * A Table model where each row contains information about a sequence
 */

public class SequenceValuesModel extends AbstractTableModel {
    private SequenceEditor editor;

    /**
     * Column indices; they must match the order of columnHeaders and columnClasses.
     */
    public static final int SEQUENCE_NAME = 0;
    public static final int LOW_RANGE = 1;
    public static final int HIGH_RANGE = 2;
    public static final int INCREMENT = 3;
    public static final int NEXT_SEQUENCE = 4;

    public static final String[] columnHeaders = {
        "Sequence Name",
        "Start of Range",
        "End of Range",
        "Increment",
        "Most Recent Document Id"
    };

    public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;

    /**
     * Integer column classes make JTable use its number editor on those columns, so setValueAt
     * receives Integer values there.
     */
    public static final Class columnClasses[] = {
        String.class,
        Integer.class,
        Integer.class,
        Integer.class,
        Integer.class,
    };

    public SequenceValuesModel(SequenceEditor editor) {
        this.editor = editor;
    }

    @Override
    public Class getColumnClass(int col) {
        return columnClasses[col];
    }

    public int getColumnCount() {
        return columnHeaders.length;
    }

    @Override
    public String getColumnName(int col) {
        return columnHeaders[col];
    }

    public int getRowCount() {
        // The count is read live, so it reflects adds and removes as soon as the table is told the
        // data changed.
        return editor.getSequences().size();
    }

    public Object getValueAt(int row, int col) {
        Sequence value = editor.getSequences().get(row);

        switch (col) {
            case SEQUENCE_NAME:
                // String.valueOf turns a null id into the text "null" instead of failing.
                return String.valueOf(value.getSequenceId());
            case LOW_RANGE:
                return new Integer(value.getLowRange());
            case HIGH_RANGE:
                return new Integer(value.getHighRange());
            case INCREMENT:
                return new Integer(value.getIncrementNo());
            case NEXT_SEQUENCE:
                return new Integer(value.getNextDocument());
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Every cell, the name included, can be edited unless the editor is read-only.
        return !editor.isReadOnly();
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        Sequence sequence = editor.getSequences().get(row);
        switch (col) {
            case SEQUENCE_NAME:
                // Example: typing "abc" over the id "ABC" upper-cases to the same value, so
                // nothing is marked changed.
                String newName = ((String) value).toUpperCase();    // names are stored as uppercase
                if (!newName.equals(sequence.getSequenceId())) {
                    // If the frame rejects the name, the sequence keeps its old id and nothing is
                    // marked modified.
                    if (editor.getFunctionFrame().validateElementName(newName)) {
                        sequence.setSequenceId(newName);
                        sequence.setChanged(true);
                        editor.setModified(true);
                    }
                }
                break;
            case LOW_RANGE:
                int newlo = ((Integer) value).intValue();
                // The start must stay strictly below both the end and the next id. Example: with
                // range 1..100 and next id 50, a start of 60 passes the first check but fails the
                // second.
                if (newlo >= sequence.getHighRange()) {
                    DesignerHelper.displayErrorMessage(null,
                        "Start value must be less than end value");
                    return;
                }
                if (newlo >= sequence.getNextDocument()) {
                    DesignerHelper.displayErrorMessage(null,
                        "Next id must not be less than start value or greater than end value");
                    return;
                }
                if (sequence.getLowRange() != newlo) {
                    sequence.setLowRange(newlo);
                    sequence.setChanged(true);
                    editor.setModified(true);
                }
                break;
            case HIGH_RANGE:
                int newhi = ((Integer) value).intValue();
                // The end must be non-zero and strictly above both the start and the next id.
                // Example: with range 1..100 and next id 50, an end of 50 is refused and 51
                // accepted.
                if (newhi == 0) {
                    DesignerHelper.displayErrorMessage(null,
                        "Value cannot be 0");
                    return;
                }
                if (newhi <= sequence.getLowRange()) {
                    DesignerHelper.displayErrorMessage(null,
                        "End value must be greater than start value");
                    return;
                }
                if (newhi <= sequence.getNextDocument()) {
                    DesignerHelper.displayErrorMessage(null,
                        "Next id must not be less than start value or greater than end value");
                    return;
                }
                if (sequence.getHighRange() != newhi) {
                    sequence.setHighRange(newhi);
                    sequence.setChanged(true);
                    editor.setModified(true);
                }
                break;
            case INCREMENT:
                int newincr;
                // When the applet reports Java version "1.2", the value is read as a String and
                // parsed; a non-numeric entry is dropped without any message.
                if (DesignerApplet.APPLET.getJavaVersion().equals("1.2")) {
                    try {
                        newincr = Integer.parseInt((String) value);
                    } catch (NumberFormatException e) {
                        return;   // just reject bad values silently
                    }
                } else {
                    newincr = ((Integer) value).intValue();
                }
                // Only zero is refused; a negative increment is accepted.
                if (newincr == 0) {
                    DesignerHelper.displayErrorMessage(null,
                        "Value cannot be 0");
                    return;
                }
                if (sequence.getIncrementNo() != newincr) {
                    sequence.setIncrementNo(newincr);
                    sequence.setChanged(true);
                    editor.setModified(true);
                }
                break;
            case NEXT_SEQUENCE:
                int newnext = ((Integer) value).intValue();
                if (newnext == 0) {
                    DesignerHelper.displayErrorMessage(null,
                        "Value cannot be 0");
                    return;
                }
                // The next id may equal either bound of the range. The start and end checks above
                // are stricter and keep the next id strictly inside the range.
                if ((newnext < sequence.getLowRange()) || (newnext > sequence.getHighRange())) {
                    DesignerHelper.displayErrorMessage(null,
                        "Next id must not be less than start value or greater than end value");
                    return;
                }
                if (sequence.getNextDocument() != newnext) {
                    // The new value is applied only if the user confirms the warning; if they
                    // decline, the old value stays.
                    if (DesignerHelper.displayConfirmationMessage(null,
                        "Warning: changing the next document id can result in duplicate or lost documents." +
                            " Continue?")) {
                        sequence.setNextDocument(newnext);
                        sequence.setChanged(true);
                        editor.setModified(true);
                    }
                }
        }
    }

    public boolean isValidRowSelection(int row) {

        // Refuses -1, which a table returns when no row is selected, and any index past the end of
        // the list. The single | evaluates both sides but gives the same result as ||.
        if ((row == -1) | (row >= editor.getSequences().size())) {
            return false;
        } else {
            return true;
        }
    }
}
