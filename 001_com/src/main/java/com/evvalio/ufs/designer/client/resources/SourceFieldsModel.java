/*
 * Table model over the editor's source field list that reads and writes each SourceField directly,
 * so every edit goes straight into the field objects and marks the editor modified. Column indexes
 * are fixed constants, and a "D" source shows all ten columns while other sources show only the
 * first six. Which cells can be edited depends on the source type and on the field's dynamic-SQL
 * flag. Setting the dynamic-SQL flag on also forces several other properties, which the editable
 * rules then keep locked. Name edits are checked by validateFieldName and update the source's
 * id-to-field map.
 */
package com.evvalio.ufs.designer.client.resources;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.mapping.SourceField;

import javax.swing.table.AbstractTableModel;

public class SourceFieldsModel extends AbstractTableModel {
    public static final int FIELD_NAME = 0;

    public static final int FIELD_TYPE = 1;

    public static final int FIELD_LENGTH = 2;

    public static final int DECIMAL_DIGITS = 3;

    public static final int MANDATORY = 4;

    public static final int DESCRIPTION = 5;

    public static final int UNIQUEKEY = 6;

    public static final int READONLY = 7;

    public static final int PERSISTENT = 8;

    public static final int DYNAMIC_SQL = 9;

    public static final String[] columnHeaders = {"Field Name", "Type", "Length", "Dec. dig.", "Required", "Description", "Unique Key", "Read only", "Persistent", "Dynamic Sql"};

    /**
     * 10 columns, so a "D" source shows every column from Field Name to Dynamic Sql.
     */
    public static final int NUM_FIELDS_FOR_DB_RESOURCES = columnHeaders.length;

    /**
     * 10 - 4 = 6, so other sources show columns 0 to 5 (name through description) and hide the
     * last four flag columns.
     */
    public static final int NUM_FIELDS_FOR_OTHER_RESOURCES = columnHeaders.length - 4;


    /**
     * Accelerators for the fields table.
     */

    public static final char[] mnemonics = {'N', 'T', 'I', 'D', 'M', 'P', 'V', 'L', 'M', 'K', 'S', 'D', 'L', 'L', 'T', 'I'};


    /** The edit class, used to set up the type of editor for a given column */
    public static final Class[] columnClasses = {String.class, String.class, Integer.class, Integer.class, Boolean.class, String.class, Boolean.class, Boolean.class, Boolean.class, Boolean.class};

    protected ResourceEditor editor;

    public SourceFieldsModel(ResourceEditor editor) {
        this.editor = editor;
    }

    public void deleteRows(int[] rows, int rowCount) {
        // check that none of selected rows is outside list size
        // return without deleting if all not valid entries
        if (rows.length == 0) {
            return;
        }
        for (int i = 0; i < rowCount; i++) {
            if (!isValidRowSelection(rows[i])) {
                return;
            }
        }
        boolean delete = DesignerHelper.displayConfirmationMessage(DesignerFunctionFrame.applet.getDesktop(), "Delete selected element(s)");

        // if not confirmed, do nothing
        if (!delete) {
            return;
        }
        editor.setModified(true);
    }

    public Class getColumnClass(int col) {
        return columnClasses[col];
    }

    public int getColumnCount() {
        // The count is recomputed on every call, so it follows the current source type.
        if ((editor.getSource().getSourceType()).equals("D")) {
            return NUM_FIELDS_FOR_DB_RESOURCES;
        }
        return NUM_FIELDS_FOR_OTHER_RESOURCES;
    }

    public String getColumnName(int col) {
        return columnHeaders[col];
    }

    public int getRowCount() {
        return editor.getSourceFields().size();
    }

    public Object getValueAt(int row, int col) {
        SourceField sf = editor.getSourceFields().get(row);
        switch (col) {
            case FIELD_NAME:
                return sf.getSourceFieldId();
            case FIELD_TYPE:
                return sf.getSourceFieldType();
            case FIELD_LENGTH:
                // Primitive values are boxed to match columnClasses; an unknown column gives null.
                return new Integer(sf.getSourceFieldLength());
            case DECIMAL_DIGITS:
                return new Integer(sf.getDecimalDigits());
            case MANDATORY:
                return new Boolean(sf.isMandatory());
            case DESCRIPTION:
                return sf.getSourceFieldDescription();
            case UNIQUEKEY:
                return new Boolean(sf.isUniqueKey());
            case READONLY:
                return new Boolean(sf.isReadOnly());
            case PERSISTENT:
                return new Boolean(sf.isPersistent());
            case DYNAMIC_SQL:
                return new Boolean(sf.isDynamicSql());
        }
        return null;
    }


    public boolean isCellEditable(int row, int col) {
        // A read-only editor makes every cell non-editable, ahead of all the rules for individual
        // columns.
        if (editor.isReadOnly()) {
            return false;
        }
        SourceField sf = editor.getSourceFields().get(row);
        switch (col) {
            case FIELD_NAME:
                return true;
            case FIELD_TYPE:
                // if entity type, cannot change any of the types
                if (editor.getSource().getSourceType().equals("E")) {
                    return false;
                }
                // in a DB, dynamic SQl fields have to be of type CHAR
                if (sf.isDynamicSql() && (editor.getSource().getSourceType().equals("D"))) {
                    return false;
                }
                return true;
            case FIELD_LENGTH:
                // if entity type, cannot change the length in the fields
                if (editor.getSource().getSourceType().equals("E")) {
                    return false;
                }
                return true;
            case DECIMAL_DIGITS:
                if (editor.getSource().getSourceType().equals("E")) {
                    return false;
                }
                return true;
            case MANDATORY:// constant fields are always mandatory
                if (editor.getSource().getSourceType().equals("C")) return false;
                return true;
            case UNIQUEKEY:
                //Dynamic Sql are always Unique Key = false
                return (!sf.isDynamicSql());
            case PERSISTENT:
                //Dynamic Sql are always Persistent = false
                return (!sf.isDynamicSql());
        }
        return true;
    }


    /**
     * Checks if the row is a valid selection in the fields table
     */

    public boolean isValidRowSelection(int row) {
        // check if the row is outside the list of source fields
        boolean invalid = (row == -1) | (row >= editor.getSourceFields().size());
        if (invalid) return false;
        return true;
    }


    public void setValueAt(Object value, int row, int col) {
        SourceField sf = editor.getSourceFields().get(row);

        switch (col) {
            case FIELD_NAME:
                // For example, " abc " on an "E" source becomes "ABC"; on a "C", "P" or "D" source
                // it stays "abc". Trimming and upper-casing happen before the length and validity
                // checks, so the stored form is what gets checked.
                String fieldName = ((String) value).trim();
                // names are uppercased except for resource types C, P and D
                if (!(sf.getSource().getSourceType().equals("C") || sf.getSource().getSourceType().equals("P")) && !(sf.getSource().getSourceType().equals("D"))) {
                    fieldName = fieldName.toUpperCase();
                }
                if (fieldName.length() > 255) {
                    DesignerHelper.displayErrorMessage(DesignerFunctionFrame.applet.getDesktop(), "Exceeds maximum length of 255");
                    return;
                }
                // The id is changed before the map is updated, and the old key is removed before
                // the new one is added, so the map keeps exactly one entry for this field.
                // Renaming to the same name removes and re-adds the same key.
                if (validateFieldName(sf, fieldName)) {
                    String oldId = sf.getSourceFieldId();
                    sf.setSourceFieldId(fieldName);
                    if (!StringUtil.isStringNullOrEmpty(oldId)) {
                        // old id exists, delete it from the hashtable
                        sf.getSource().getSourceFieldsById().remove(oldId);
                    }
                    sf.getSource().getSourceFieldsById().put(fieldName, sf);
                } else {
                    // A rejected name returns before the modified flag is set; the error has
                    // already been shown to the user.
                    return;
                }
                break;
            case FIELD_TYPE:
                sf.setSourceFieldType((String) value);
                break;
            case FIELD_LENGTH:
                int newLength = (Integer) value;
                // With 2 decimal digits, a length of 2 is rejected and 3 is accepted. With 0
                // decimal digits, any length is accepted.
                if ((newLength <= sf.getDecimalDigits()) && (sf.getDecimalDigits() > 0)) {
                    DesignerHelper.displayErrorMessage(DesignerFunctionFrame.applet.getDesktop(), "No. decimal digits must be less than length");
                } else {
                    sf.setSourceFieldLength(newLength);
                }
                break;
            case DECIMAL_DIGITS:
                int newdd = (Integer) value;
                // The mirror of the length rule: with length 5, 4 digits is accepted and 5 is
                // rejected, and 0 digits is always accepted.
                if ((newdd >= sf.getSourceFieldLength()) && (newdd > 0)) {
                    DesignerHelper.displayErrorMessage(DesignerFunctionFrame.applet.getDesktop(), "No. decimal digits must be less than length");
                } else {
                    sf.setDecimalDigits(newdd);
                }
                break;
            case MANDATORY:
                sf.setMandatory((Boolean) value);
                break;
            case DESCRIPTION:
                sf.setSourceFieldDescription((String) value);
                break;
            case UNIQUEKEY:
                sf.setUniqueKey((Boolean) value);
                break;
            case READONLY:
                sf.setReadOnly((Boolean) value);
                break;
            case PERSISTENT:
                sf.setPersistent((Boolean) value);
                break;
            case DYNAMIC_SQL:
                boolean boolVal = (Boolean) value;
                sf.setDynamicSql(boolVal);
                // Set Unique Key, Mandatory, Persistent and type for dynamic sql.
                if (boolVal) {
                    sf.setPersistent(false);
                    sf.setUniqueKey(false);
                    sf.setMandatory(true);
                    sf.setSourceFieldType("CHAR");
                    fireTableDataChanged();
                }
                break;
        }
        // Reached for every column except a rejected name, including after a length or
        // decimal-digit error message.
        editor.setModified(true);
    }

    /**
     * Checks that the name is not blank, not already used, not a reserved word
     * and does not contain invalid characters.
     */
    public boolean validateFieldName(SourceField sf, String newValue) {
        // The field's own current name is accepted first, so it is not rejected below as a
        // duplicate of itself.
        if ((newValue.length() > 0) && (sf != null) && newValue.equals(sf.getSourceFieldId())) {
            return true;
        }
        if (newValue.length() == 0) {
            DesignerHelper.displayErrorMessage(DesignerFunctionFrame.applet.getDesktop(), "Name cannot be blank");
            return false;
        }
        // Looks the name up in the source's id-to-field map, which setValueAt keeps in step with
        // renames.
        if (editor.getSource().getSourceFieldsById().containsKey(newValue)) {
            DesignerHelper.displaySubstitutableErrorMessage(DesignerFunctionFrame.applet.getDesktop(), "Name $ already exists", newValue);
            return false;
        }

        if (DesignerFunctionFrame.isNameAReservedWord(newValue)) {
            DesignerHelper.displaySubstitutableErrorMessage(null, "The name - $ is a reserved word", newValue);

            return false;
        }

        // Letters, digits and spaces are allowed, along with only the characters in the literal on
        // the next line; the first other character rejects the name.
        for (int i = 0; i < newValue.length(); i++) {
            char ch = newValue.charAt(i);
            if (!Character.isLetterOrDigit(ch) && (ch != ' ')) {
                if ("\u00a3$@#?_.".indexOf(ch) == -1) {
                    DesignerHelper.displayErrorMessage(null, "Name can contain only alpha characters A-Z, numbers 0-9 and special characters \u00a3,$,@,#,?,_");
                    return false;
                }
            }
        }
        return true;
    }


}
