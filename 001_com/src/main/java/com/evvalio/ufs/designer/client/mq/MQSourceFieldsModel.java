/*
 * Table model for an MQ resource's fields, with one row per SourceField in the editor's list and
 * eight fixed columns. The column constants index both the header and class arrays, and getValueAt
 * and setValueAt switch on them to read and write SourceField properties. Name edits are trimmed,
 * upper-cased, capped at 50 characters and validated. They are then re-keyed in the source's by-id
 * map so the map tracks the new name. deleteRows checks the selection and asks for confirmation
 * before flagging the editor modified.
 */
package com.evvalio.ufs.designer.client.mq;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.resources.ResourceEditor;
import com.evvalio.ufs.designer.client.resources.SourceFieldsModel;
import com.evvalio.ufs.mapping.SourceField;

public class MQSourceFieldsModel extends SourceFieldsModel {
    public static final int FIELD_SEQ = 0; //int
    public static final int FIELD_NAME = 1;
    public static final int FIELD_TYPE = 2;
    public static final int FIELD_LENGTH = 3;
    public static final int MANDATORY = 4; //boolean
    public static final int DESCRIPTION = 5;
    public static final int INPUT = 6; //boolean
    public static final int OUTPUT = 7; //boolean

    /**
     * The headers and classes arrays are parallel and must stay in the same order as the column
     * constants above.
     */
    public final String[] columnHeaders = { "Sequence", "Field Name", "Type", "Length", "Required", "Description", "Input", "Output"};
    public final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;
    public final Class[] columnClasses = { Integer.class, String.class, String.class, Integer.class,  Boolean.class, String.class, Boolean.class, Boolean.class };

    public MQSourceFieldsModel(ResourceEditor editor){
        super(editor);
    }

    public void deleteRows(int[] rows, int rowCount) {
        // An empty selection returns before any prompt is shown.
        if (rows.length == 0) return;
        // check that all selected rows are valid
        for (int i = 0; i < rowCount; i++) {
            if (!isValidRowSelection(rows[i])) return;
        }
        // confirmation message
        boolean isOK = DesignerHelper.displayConfirmationMessage(DesignerFunctionFrame.applet.getDesktop(), "Delete selected element(s)");
        if (!isOK) return;

        editor.setModified(true);
    }

    public Class getColumnClass(int col) { return columnClasses[col]; }

    public int getColumnCount() { return NUM_FIELDS_LIST_VIEW; }

    public String getColumnName(int col) { return columnHeaders[col]; }

    /**
     * Row indexes map directly onto positions in the editor's source field list, so that list's
     * order is the table's order.
     */
    public int getRowCount() { return editor.getSourceFields().size(); }

    public Object getValueAt(int row, int col) {
        SourceField sf = editor.getSourceFields().get(row);
        switch (col) {
            case FIELD_SEQ:
                return new Integer(sf.getSourceFieldSeq());
            case FIELD_NAME:
                return sf.getSourceFieldId();
            case FIELD_LENGTH:
                return new Integer(sf.getSourceFieldLength());
            case FIELD_TYPE:
                return sf.getSourceFieldType();
			case DESCRIPTION:
				return sf.getSourceFieldDescription();
			case MANDATORY:
				return new Boolean(sf.isMandatory());
            case INPUT:
                return new Boolean(sf.isInput());
            case OUTPUT:
                return new Boolean(sf.isOutput());
            default:
                return null;
        }
    }

    /**
     * The read-only flag is the only test, so every column is editable or none is.
     */
    public boolean isCellEditable(int row, int col) { return !editor.isReadOnly(); }

    public boolean isValidRowSelection(int row){
        // -1 is what JTable reports when nothing is selected.
        if (row == -1 | row >= editor.getSourceFields().size()){
            return false;
        }
        return true;
    }

    public void setValueAt(Object value, int row, int col) {
        // The editor is flagged as modified even if the name check below rejects the value.
        editor.setModified(true);
        SourceField sf = editor.getSourceFields().get(row);
        switch (col) {
            case FIELD_SEQ:
                int newSeq = ((Integer)value).intValue();
                sf.setSourceFieldSeq(newSeq);
                break;
            case FIELD_NAME:
                // Names are normalised before validation, so " order id " becomes "ORDER ID",
                // which the space check then rejects. Also, "abc" collides with an existing "ABC"
                // field.
                String fieldName = ((String)value).trim().toUpperCase();
                if (fieldName.length() > 50) fieldName = fieldName.substring(0, 50);
                if (!validateFieldName(sf, fieldName)) return;
                // The old key is removed and the new one added so the source's by-id map holds the
                // field under its current name only; a field with no name yet has nothing to
                // remove.
                String oldSourceField = sf.getSourceFieldId();
                sf.setSourceFieldId(fieldName);
                if (!StringUtil.isStringNullOrEmpty(oldSourceField))
                    sf.getSource().getSourceFieldsById().remove(oldSourceField);
                sf.getSource().getSourceFieldsById().put(fieldName, sf);
                break;
            case FIELD_TYPE:
                sf.setSourceFieldType((String)value);
                break;
			case MANDATORY:
				sf.setMandatory(((Boolean)value).booleanValue());
                break;
			case DESCRIPTION:
				sf.setSourceFieldDescription((String)value);
                break;
            case FIELD_LENGTH:
                int newLength = ((Integer)value).intValue();
                sf.setSourceFieldLength(newLength);
                break;
			case INPUT:
				sf.setInput(((Boolean)value).booleanValue());
                break;
			case OUTPUT:
				sf.setOutput(((Boolean)value).booleanValue());
                break;
			}
    }

    public boolean validateFieldName(SourceField sf, String newValue) {
        // Re-entering the field's own name succeeds without the duplicate check, which would
        // otherwise find the field itself in the map.
        if (newValue.length() > 0 && newValue.equals(sf.getSourceFieldId())) return true;

        if (newValue.length() == 0 ) {
            DesignerHelper.displayErrorMessage(DesignerFunctionFrame.applet.getDesktop(), "Name cannot be blank");
            return false;
        }
        // Callers pass upper-cased names, so this lookup finds an existing name in any letter
        // case.
        if (editor.getSource().getSourceFieldsById().containsKey(newValue)){
            DesignerHelper.displayErrorMessage(DesignerFunctionFrame.applet.getDesktop(), "Name already exists");
            return false;
        }
        if (DesignerState.inst().isReservedWord(newValue)){
            DesignerHelper.displaySubstitutableErrorMessage(DesignerFunctionFrame.applet.getDesktop(), "The name - $ is a reserved word", newValue);
            return false;
        }
        // Leading and trailing spaces were already trimmed by setValueAt, so this catches only
        // spaces inside the name.
        int spaces = newValue.indexOf(' ');
        if (spaces != -1){
            DesignerHelper.displayErrorMessage(DesignerFunctionFrame.applet.getDesktop(), "Name is invalid - spaces are not allowed");
            return false;
        }
        for (int i=0; i<newValue.length(); i++){
            char ch = newValue.charAt(i);
            // Character.isLetterOrDigit also accepts non-ASCII letters and digits; besides those,
            // only the pound sign, $, @, #, ?, _ and . are allowed.
            if (!Character.isLetterOrDigit(ch) && "\u00A3$@#?_.".indexOf(ch) == -1){
                DesignerHelper.displayErrorMessage(null, "Name can contain only alpha characters A-Z, numbers 0-9 and special characters \u00A3,$,@,#,?,_");
                return false;
            }
        }
        return true;
    }

}
