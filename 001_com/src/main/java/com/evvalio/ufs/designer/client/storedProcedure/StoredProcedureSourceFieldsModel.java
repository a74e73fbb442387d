/*
 * Adapts a stored procedure's source fields to a Swing table with eight columns, one row per
 * SourceField in the editor's source field list. getValueAt turns each field's flags and numbers
 * into cell values, and isCellEditable gates edits on the editor's read-only state. setValueAt
 * writes edits back to the field while keeping the editor's highest parameter position and the
 * source's field-by-id map in step. The column constants index both columnHeaders and
 * columnClasses, so the three must change together.
 */
package com.evvalio.ufs.designer.client.storedProcedure;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.resources.SourceFieldsModel;
import com.evvalio.ufs.mapping.SourceField;

import java.util.Enumeration;

public class StoredProcedureSourceFieldsModel extends SourceFieldsModel {
    public static final int FIELD_NAME = 0;
    public static final int FIELD_TYPE = 1;
    public static final int FIELD_LENGTH = 2;
    public static final int DECIMAL_DIGITS = 3;
    public static final int MANDATORY = 4;
    public static final int DESCRIPTION = 5;
    public static final int PARAMETER_TYPE = 6;
    public static final int SEQUENCE = 7;
    /**
     * Header text for each column, indexed by the column constants; its length sets the column
     * count.
     */
    public final static String[] columnHeaders =
            {
                    "Field Name",
                    "Type",
                    "Length",
                    "Dec. dig.",
                    "Required",
                    "Description",
                    "Parm type",
                    "Parm pos."
            };
    public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;
    public final static char[] mnemonics =
            new char[]{
                    'N',
                    'T',
                    'I',
                    'D',
                    'M',
                    'P',
                    'V',
                    'L',
                    'M',
                    'K',
                    'S',
                    'D',
                    'L',
                    'L',
                    'T',
                    'I'
            };

    /**
     * Cell type per column: Integer and Boolean let the table pick numeric and checkbox renderers
     * and editors, and getValueAt must return matching types.
     */
    public final static Class[] columnClasses =
            {
                    String.class,
                    String.class,
                    Integer.class,
                    Integer.class,
                    Boolean.class,
                    String.class,
                    String.class,
                    Integer.class
            };

    public StoredProcedureSourceFieldsModel(StoredProcedureEditor editor) {
        super(editor);
    }

    /**
     * Asks for confirmation for the selected rows and marks the editor as modified
     */
    public void deleteRows(int[] rows, int rowCount) {

        // Returns silently on an empty selection, or when any of the first rowCount entries fails
        // isValidRowSelection, so the prompt appears only when every checked row is valid;
        // rowCount must not exceed rows.length.
        if (rows.length == 0) return;

        for (int i = 0; i < rowCount; i++)
            if (!isValidRowSelection(rows[i])) return;

        // Stops if the user declines the confirmation; only then is the editor flagged as
        // modified.
        if (!DesignerHelper.displayConfirmationMessage(
                DesignerFunctionFrame.applet.getDesktop(),
                "Delete selected element(s)"))
            return;

        editor.setModified(true);
    }

    public Class getColumnClass(int col) {
        return columnClasses[col];
    }

    public int getColumnCount() {
        return NUM_FIELDS_LIST_VIEW;
    }

    public String getColumnName(int col) {
        return columnHeaders[col];
    }

    /**
     * Cells are read live from the editor's source field list, so row must be a valid index into
     * it; numbers and booleans are boxed to match columnClasses.
     */
    public Object getValueAt(int row, int col) {

        SourceField sf = editor.getSource().getSourceFields().get(row);

        switch (col) {

            case FIELD_NAME:
                return sf.getSourceFieldId();

            case FIELD_TYPE:
                return sf.getSourceFieldType();

            case FIELD_LENGTH:
                return new Integer(sf.getSourceFieldLength());

            case DECIMAL_DIGITS:
                return new Integer(sf.getDecimalDigits());

            case MANDATORY:
                return new Boolean(sf.isMandatory());

            case DESCRIPTION:
                return sf.getSourceFieldDescription();

            // Flags are tested in priority order: a query field reports QUERY even if other flags
            // are set, and a field that is both input and output reports INOUT before IN or OUT
            // are tried. A field with none of these flags falls through into the SEQUENCE case,
            // which then returns null.
            case PARAMETER_TYPE:
                if (sf.isQuery())
                    return "QUERY";
                else if (sf.isReturnParameter())
                    return "RETURN";
                else if (sf.isInput() && sf.isOutput())
                    return "INOUT";
                else if (sf.isInput())
                    return "IN";
                else if (sf.isOutput())
                    return "OUT";

            case SEQUENCE:
                // Only parameters have a position; query fields and flagless fields show an empty
                // cell.
                if (sf.isInput() || sf.isOutput() || sf.isReturnParameter())
                    return new Integer(sf.getSourceFieldSeq());
                else
                    return null;

            default:
                return null;
        }
    }

    /**
     * Every column follows the editor's read-only state, but the position column is editable only
     * for IN, OUT and INOUT fields, so a RETURN field keeps the position 1 that setValueAt gives
     * it.
     */
    public boolean isCellEditable(int row, int col) {

        SourceField sf = editor.getSource().getSourceFields().get(row);

        switch (col) {
            case SEQUENCE:
                if ((sf.isInput() || sf.isOutput()) && !editor.isReadOnly())
                    return true;
                else
                    return false;

            default:
                return (!editor.isReadOnly());
        }
    }

    /**
     * Scans all source fields, including the row being edited, and stops at the first return
     * parameter.
     */
    public boolean returnParameterExists() {
        Enumeration<SourceField> e = editor.getSource().getSourceFields().elements();
        while (e.hasMoreElements()) {
            if (e.nextElement().isReturnParameter())
                return true;
        }
        return false;
    }

    /**
     * Marks the editor modified before any check, so even a rejected edit leaves it flagged; the
     * final call does the same for accepted edits.
     */
    public void setValueAt(Object value, int row, int col) {

        StoredProcedureEditor spEditor = (StoredProcedureEditor) editor;
        spEditor.setModified(true);

        SourceField sf = editor.getSource().getSourceFields().get(row);

        switch (col) {

            case FIELD_NAME:
                // Names are stored trimmed, upper-cased and cut to 50 characters, e.g. "  cust_id
                // " becomes "CUST_ID".
                String fieldName = ((String) value).trim().toUpperCase();
                if (fieldName.length() > 50)
                    fieldName = fieldName.substring(0, 50);
                // When validateFieldName accepts the name, the source's by-id map is re-keyed: the
                // old key is removed only if it was non-empty, then the field is put under the new
                // name. A rejected name returns without touching the field.
                if (validateFieldName(sf, fieldName)) {
                    String oldFieldName = sf.getSourceFieldId();
                    sf.setSourceFieldId(fieldName);
                    if (!StringUtil.isStringNullOrEmpty(oldFieldName))
                        sf.getSource().getSourceFieldsById().remove(oldFieldName);
                    sf.getSource().getSourceFieldsById().put(fieldName, sf);
                } else
                    return;
                break;

            case FIELD_TYPE:
                sf.setSourceFieldType((String) value);
                break;

            case FIELD_LENGTH:
                int newLength = ((Integer) value).intValue();
                // Length must stay greater than the current decimal digits: with 2 decimal digits
                // a length of 2 is refused and the old length is kept, though the method still
                // reaches the final setModified call.
                if (newLength <= sf.getDecimalDigits()) {
                    DesignerHelper.displayErrorMessage(
                            DesignerFunctionFrame.applet.getDesktop(),
                            "No. decimal digits must be less than length");
                    break;
                }
                sf.setSourceFieldLength(newLength);
                break;

            case DECIMAL_DIGITS:
                // This value arrives as an Integer, like length.
                int newdd = ((Integer) value).intValue();
                // Mirror of the length check: with length 5, a value of 5 is refused while 4 is
                // stored.
                if (newdd >= sf.getSourceFieldLength()) {
                    DesignerHelper.displayErrorMessage(
                            DesignerFunctionFrame.applet.getDesktop(),
                            "No. decimal digits must be less than length");
                    break;
                }
                sf.setDecimalDigits(newdd);
                break;

            case MANDATORY:
                sf.setMandatory(((Boolean) value).booleanValue());
                break;

            case DESCRIPTION:
                sf.setSourceFieldDescription((String) value);
                break;

            // Switching type keeps the editor's highest position in step: a field leaving
            // IN/OUT/INOUT while holding the highest position gives it back, and a field entering
            // IN, OUT or INOUT from QUERY or RETURN takes the number returned by
            // incrementFieldSeq. Moving among IN, OUT and INOUT keeps the existing position.
            case PARAMETER_TYPE:
                String type = (String) value;
                if (type.equals("QUERY")) {
                    if ((sf.isInput() || sf.isOutput()) && sf.getSourceFieldSeq() == spEditor.getHighestSeq()) {
                        spEditor.decrementFieldSeq();
                    }
                    sf.setQuery(true);
                    sf.setReturnParameter(false);
                    sf.setInput(false);
                    sf.setOutput(false);
                    // Query fields carry no position.
                    sf.setSourceFieldSeq(0);
                } else if (type.equals("RETURN")) {
                    // Only one RETURN parameter is allowed; the error returns before any flag
                    // changes.
                    if (returnParameterExists()) {
                        DesignerHelper.displayErrorMessage(null, "Can only have one RETURN parameter");
                        return;
                    }
                    if ((sf.isInput() || sf.isOutput()) && sf.getSourceFieldSeq() == spEditor.getHighestSeq()) {
                        spEditor.decrementFieldSeq();
                    }
                    sf.setQuery(false);
                    sf.setReturnParameter(true);
                    sf.setInput(false);
                    sf.setOutput(false);
                    // A return parameter always sits at position 1; if no position was in use yet,
                    // the highest position is raised so the next IN or OUT field is numbered after
                    // it.
                    sf.setSourceFieldSeq(1);
                    if (spEditor.getHighestSeq() == 0) {
                        spEditor.incrementFieldSeq();
                    }
                } else if (type.equals("IN")) {
                    if (!sf.isInput() && !sf.isOutput()) {
                        sf.setSourceFieldSeq(spEditor.incrementFieldSeq());
                    }
                    sf.setQuery(false);
                    sf.setReturnParameter(false);
                    sf.setInput(true);
                    sf.setOutput(false);
                } else if (type.equals("OUT")) {
                    if (!sf.isInput() && !sf.isOutput()) {
                        sf.setSourceFieldSeq(spEditor.incrementFieldSeq());
                    }
                    sf.setQuery(false);
                    sf.setReturnParameter(false);
                    sf.setInput(false);
                    sf.setOutput(true);
                } else if (type.equals("INOUT")) {
                    if (!sf.isInput() && !sf.isOutput()) {
                        sf.setSourceFieldSeq(spEditor.incrementFieldSeq());
                    }
                    sf.setQuery(false);
                    sf.setReturnParameter(false);
                    sf.setInput(true);
                    sf.setOutput(true);
                }
                // Refreshes the whole table, since a type change also alters this row's position
                // cell and its editability.
                fireTableDataChanged();
                break;

            case SEQUENCE:
                int newSeq = ((Integer) value).intValue();
                // Positions start at 1; zero or negative values show an error and leave the field
                // as it was.
                if (newSeq <= 0) {
                    DesignerHelper.displayErrorMessage(null,
                            "0 is not a valid parameter position, numbering should begin from 1");
                    return;
                }
                sf.setSourceFieldSeq(newSeq);
                // A position above the current highest raises it, e.g. highest 3 and a new value 5
                // make 5 the highest; lower values leave it unchanged.
                if (newSeq > spEditor.getHighestSeq())
                    spEditor.setHighestSeq(newSeq);
                break;

            default:
                break;
        }

        editor.setModified(true);
    }
}
