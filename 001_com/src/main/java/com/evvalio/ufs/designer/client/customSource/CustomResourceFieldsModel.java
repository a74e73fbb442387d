/*
 * Tree-table model that shows a custom resource's fields as rows with nine columns, reading and
 * writing each SourceField directly. getValueAt and setValueAt switch on the column constants,
 * whose order must match columnHeaders, columnClasses and mnemonics index by index. Edits are
 * checked before they are stored. A refused value shows an error message and returns false. A
 * rename also re-keys the owning source's id map, so lookups by id keep working.
 */
package com.evvalio.ufs.designer.client.customSource;

import com.evvalio.common.gui.treetable.AbstractTreeTableModel2;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.mapping.SourceField;

public class CustomResourceFieldsModel extends AbstractTreeTableModel2
{
	public static final int FIELD_NAME = 0;
	public static final int EXTERNAL_NAME = 1;
	public static final int FIELD_TYPE = 2;
	public static final int FIELD_LENGTH = 3;
	public static final int DECIMAL_DIGITS = 4;
	public static final int REPEATABLE = 5;
	public static final int KEY = 6;
	public static final int ATTRIBUTE = 7;
	public static final int DESCRIPTION = 8;

	/**
	 * Indexed by the column constants above. NUM_FIELDS comes from this array's length, so a new
	 * column means extending this array, columnClasses and mnemonics together.
	 */
	public static final String[] columnHeaders = { 
		"Field Name", 
		"External Name", 
		"Type", 
		"Length", 
		"Dec. dig.",
		"Repeats",
		"Key", 
		"Attribute", 
		"Description",
	};

	public static final int NUM_FIELDS = columnHeaders.length;

    public static final char[] mnemonics = { 'N', 'X', 'T', 'I', 'D', 'R', 'K', 'A', 'S' };

	public static final Class[] columnClasses = { 
		String.class, 
		String.class, 
		String.class, 
		Integer.class, 
		Integer.class,  
		Boolean.class,
		Boolean.class,
		Boolean.class,
		String.class };

	private CustomSourceEditor editor;
	
	public CustomResourceFieldsModel(CustomSourceEditor editor, SourceField root)
	{
		super(root);
		this.editor = editor;
	}

	/**
	 * Returns without action when the array is empty, when any of the first rowCount entries is -1
	 * or past the last source field, or when the user declines the confirmation; otherwise it
	 * marks the editor modified. rowCount must not exceed rows.length.
	 */
	void deleteRows(int rows[], int rowCount) {
		if (rows.length == 0) {
			return;
		}

		for (int i=0;i<rowCount;i++)
		{
			if (!isValidRowSelection(rows[i])) {
                return;
            }
		}

		if(!DesignerHelper.displayConfirmationMessage(DesignerFunctionFrame.applet.getDesktop(),	"Delete selected element(s)")) {
			return;
		}

		editor.setModified(true);
	}

	public void fireTreeStructureChanged(Object source, Object[] path, int[] childIndices, Object[] children)
	{
		super.fireTreeStructureChanged(source, path, childIndices, children);
	}

	public Class getColumnClass(int col) {
		return columnClasses[col];
	}

	public int getColumnCount() {
		return NUM_FIELDS;
	}
	
	public String getColumnName(int col) {
		return columnHeaders[col];
	}

	/**
	 * Lengths and decimal digits are boxed as Integer and flags as Boolean, to agree with
	 * columnClasses. Nodes that are not SourceFields and unknown columns give null.
	 */
	public Object getValueAt(int col, Object obj) {
		if (!(obj instanceof SourceField))
			return null;

		SourceField sf = (SourceField)obj;
	
		switch(col) {
			case FIELD_NAME:
				return sf.getSourceFieldId();
			case EXTERNAL_NAME:
				return sf.getExternalName();
			case FIELD_TYPE:
				return sf.getSourceFieldType();
			case FIELD_LENGTH:
				return new Integer(sf.getSourceFieldLength());
			case DECIMAL_DIGITS:
				return new Integer(sf.getDecimalDigits());
			case REPEATABLE:
				return new Boolean(sf.isRepeatable());
			case KEY:
				return new Boolean(sf.isUniqueKey());
			case ATTRIBUTE:
				return new Boolean(sf.isAttribute());
			case DESCRIPTION:
				return sf.getSourceFieldDescription();
			default:
				return null;
		}
	}

	
	/**
	 * The row index is looked up in the source's field list, so this form assumes rows map one to
	 * one onto getSourceFields().
	 */
	public boolean isCellEditable(int row, int col)
	{
		SourceField sf = editor.getSource().getSourceFields().get(row);
		return isCellEditable(row, col, sf);
	}

	/**
	 * Nothing is editable when the editor is read-only or when the node's id is "Root". Any other
	 * SourceField is editable in every column.
	 */
	public boolean isCellEditable(int row, int col, Object obj)
	{
		if (!(obj instanceof SourceField) || editor.isReadOnly()) {
            return false;
        }

		SourceField sf = (SourceField)obj;

		if (sf.getSourceFieldId().equals("Root")) {
            return false;
        }

		switch(col) {
			case FIELD_NAME:
				return true;
			case EXTERNAL_NAME:
				return true;
			case FIELD_TYPE:
				return true;
			case FIELD_LENGTH:
				return true;
			case DECIMAL_DIGITS:
				return true;
			case REPEATABLE:
				return true;
			default:
				return true;
		}
	}

	/**
	 * The row is passed as 0 because the three-argument form decides from the node alone.
	 */
	public boolean isCellEditable(Object node, int column) {
		return isCellEditable(0, column, node);
	}

	/**
	 * Rejects -1 and any index at or beyond the number of source fields.
	 */
	protected boolean isValidRowSelection(int row) {
		if (row == -1
		| row >= editor.getSource().getSourceFields().size() ) {
            return false;
        } else {
            return true;
        }
	}

	public boolean setValueAt(Object value, Object node, int col)
	{
		return setValueAt(value, col, (SourceField)node);
	}

	/**
	 * The editor is marked modified before validation, so the flag is set even when a value is
	 * refused.
	 */
	public boolean setValueAt(Object value, int col, SourceField sf)
	{
		editor.setModified(true);

		switch(col) {
			case FIELD_NAME:
				// The name is trimmed before the 255 check, so surrounding spaces don't count
				// toward the limit.
				String fieldName = ((String)value).trim();

				if (fieldName.length() > 255) {

					DesignerHelper.displayErrorMessage(DesignerFunctionFrame.applet.getDesktop(),
						"Exceeds maximum length of 255");
					return false;
				}

				
				// The field is removed under its old id before being put under the new one;
				// otherwise a stale entry would stay and make the old name look taken.
				if (validateFieldName(sf, fieldName)) {
					sf.getSource().getSourceFieldsById().remove(sf.getSourceFieldId());
					sf.setSourceFieldId(fieldName);
					sf.getSource().getSourceFieldsById().put(fieldName, sf);

					return true;
				} else {
					return false;
				}

			case EXTERNAL_NAME:
				String externalName = ((String)value).trim();

				if (externalName != null && externalName.length() > 255) {

					DesignerHelper.displayErrorMessage(DesignerFunctionFrame.applet.getDesktop(),	
						"Exceeds maximum length of 255");
					return false;
				}

				sf.setExternalName(externalName);

				return true;

			case FIELD_TYPE:
				sf.setSourceFieldType((String)value);
				return true;

			case FIELD_LENGTH:

				// Example: with 2 decimal digits, a new length of 2 is refused and 3 is accepted.
				// When decimal digits are 0, any length passes.
				int newLength = ((Integer)value).intValue();

				if (newLength <= sf.getDecimalDigits()
				& sf.getDecimalDigits() > 0) {

					DesignerHelper.displayErrorMessage(DesignerFunctionFrame.applet.getDesktop(),	
						"No. decimal digits must be less than length");
					return false;
				}

				sf.setSourceFieldLength(newLength);

				return true;

			case DECIMAL_DIGITS:

				// Example: with length 5, 5 decimal digits are refused and 4 accepted; 0 always
				// passes.
				int newdd = ((Integer)value).intValue();

				if (newdd >= sf.getSourceFieldLength()
				& newdd > 0) {

					DesignerHelper.displayErrorMessage(DesignerFunctionFrame.applet.getDesktop(),
						"No. decimal digits must be less than length");
					return false;
				}

				sf.setDecimalDigits(newdd);

				return true;

			case REPEATABLE:
				boolean repeatable = ((Boolean)value).booleanValue();

				// A field that is already an attribute can't be made repeating; the opposite case
				// is left to editor.validateFieldAsAttribute.
				if (sf.isAttribute() && repeatable)	{

					DesignerHelper.displayErrorMessage(null, "A repeating field cannot be an attribute");
					return false;
				}

				sf.setRepeatable(repeatable);

				return true;

			case KEY:
				boolean key = ((Boolean)value).booleanValue();

				sf.setUniqueKey(key);
				return true;

			case ATTRIBUTE:

				boolean attribute = ((Boolean)value).booleanValue();

				// Only switching attribute on is validated; switching it off is always stored.
				if (attribute && !editor.validateFieldAsAttribute(sf)) {
					return false;
				}

				sf.setAttribute(attribute);

				return true;

			case DESCRIPTION:
				sf.setSourceFieldDescription((String)value);

				return true;

			default:
				return false;
		}
	}

	/**
	 * An unchanged non-empty name passes at once, so re-entering a field's own name skips the
	 * duplicate check. The remaining checks run in order: blank, already used in the source,
	 * reserved word, then each character. Every character must be a letter, a digit, a space or
	 * one of the listed symbols. Example: "Order No." passes, but "Order-No" fails on '-'.
	 */
	boolean validateFieldName(SourceField sf, String newValue)
	{
		if (newValue.length() > 0 && newValue.equals(sf.getSourceFieldId())) {
            return true;
        }

		if (newValue.length() == 0) {
			DesignerHelper.displayErrorMessage(DesignerFunctionFrame.applet.getDesktop(),	"Name cannot be blank");
			return false;
		}

		if (editor.getSource().getSourceFieldsById().containsKey(newValue)) {
			DesignerHelper.displaySubstitutableErrorMessage(DesignerFunctionFrame.applet.getDesktop(),
					"Name $ already exists", newValue);
			return false;
		}

		if (DesignerFunctionFrame.isNameAReservedWord(newValue)) {
			DesignerHelper.displaySubstitutableErrorMessage(
					null, "The name - $ is a reserved word", newValue);

			return false;
		}

		for (int i = 0; i < newValue.length(); i++) {
			char c = newValue.charAt(i);

			if (Character.isLetterOrDigit(c)) {
                continue;
            }

			if (c == ' ') {
                continue;
            }

			if ("£$@#?_.".indexOf(c) != -1) {
                continue;
            }

			DesignerHelper.displayErrorMessage(null, "Name can contain only alpha " +
					"characters A-Z, numbers 0-9 and special characters " +
					"\u00A3,$,@,#,?,_");

			return false;
		}
		return true;
	}
	 
	/**
	 * Adapts the node-first signature to the column-first form above.
	 */
	public Object getValueAt(Object node, int column)
	{
		return getValueAt(column, node);
	}
}
