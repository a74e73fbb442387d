package com.evvalio.ufs.designer.client.staticlist;

import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.kernel.SelectValue;

import java.util.Collections;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Table model for static list display values.
 * 
 */
public class StaticListValuesModel extends AbstractTableModel {

	private Vector<SelectValue> displayValues;
	private int lastSeq = 0;

	private String lastLanguage = null;

	public static final int LANGUAGE = 0;
	public static final int SEQUENCE = 1;
	public static final int DISPLAY_TEXT = 2;
	public static final int RETURN_VALUE = 3;

	/**
	 * The order must match the column constants above. The editor's validation messages index this
	 * array by column.
	 */
	public static final String[] columnHeaders = { "Language", "Display seq.", "Display text",
			"Return value" };

	public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;

	private StaticListEditor editor;

	public static final Class<?>[] columnClasses = { String.class, Integer.class, String.class,
			String.class };

	/**
	 * Constructor
	 * 
	 * @param editor -
	 *            the parent editor
	 */
	public StaticListValuesModel(StaticListEditor editor) {
		super();
		this.editor = editor;
		this.displayValues = editor.getStaticList().getAllDisplayValues();
		// Rows are shown in the sorted order of SelectValue, not in the order they were stored.
		Collections.sort(displayValues);
	}

	/**
	 * Get column class for a give index.
	 * 
	 * @param col
	 *            the column index
	 * @return the class of this column
	 */
	public Class<?> getColumnClass(int col) {

		return columnClasses[col];
	}

	/**
	 * Return the number of columns
	 * 
	 * @return the number of columns
	 */
	public int getColumnCount() {
		return columnHeaders.length;
	}

	/**
	 * Get the column header for a given column
	 * 
	 * @param col
	 *            the column
	 * @return header text
	 */
	public String getColumnName(int col) {
		return columnHeaders[col];
	}

	int getLastSeq() {
		return lastSeq;
	}

	/**
	 * The language to be used for a new list item: the last language chosen in
	 * the table, or the user's language if none has been chosen.
	 * 
	 * @return the selected language
	 */
	public String getNextLanguage() {
		// Looked up once and then cached. setValueAt replaces it whenever a language is chosen in
		// the table.
		if (lastLanguage == null) {
			lastLanguage = DesignerApplet.APPLET.getUserLanguageId();
		}
		return lastLanguage;
	}

	/**
	 * The next default sequence value for ordering static lists entries.
	 * 
	 * @return 0 if no default was computed
	 */
	public int getNextSeq() {
		// Each call advances lastSeq, but 0 is returned while lastSeq is at most 1. On a fresh
		// model the first call moves lastSeq from 0 to 1 and returns 0, so the caller picks the
		// sequence itself; the next call returns 2. After setLastSeq(4), or typing 4 in the
		// sequence column, the next call returns 5.
		lastSeq++;
		return lastSeq > 1 ? lastSeq : 0;
	}

	/**
	 * Retrieve the number of rows for the static list.
	 * 
	 * @return the number of rows
	 */
	public int getRowCount() {
		return displayValues.size();
	}

	/**
	 * Get the value at the given location.
	 * 
	 * @param row
	 *            row number
	 * @param col
	 *            column number
	 * @return the value
	 */
	public Object getValueAt(int row, int col) {
		SelectValue value = displayValues.get(row);
		switch (col) {
		case 0:
			// The table shows the language text, while SelectValue stores the id. setValueAt turns
			// the text back into an id with getLanguageIdFromText.
			return DesignerState.inst().getLanguageTextFromId(value.getLanguage());
		case 1:
			return new Integer(value.getSequence());
		case 2:
			return value.getDisplayValue();
		case 3:
			return value.getReturnedValue();

		}
		return null;
	}

	/**
	 * Indicates if the table is cell editable
	 * 
	 * @param rowIndex
	 *            the row index
	 * @param columnIndex
	 *            the column index
	 * @return true if this cell is editable, false otherwise
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {

		return !editor.isReadOnly();
	}

	/**
	 * If the selection in the table is valid.
	 */
	public boolean isValidRowSelection(int row) {

		if (row == -1 | row >= displayValues.size()) {
			// Invalid selection
			return false;
		}
		return true;
	}

	/**
	 * Set the last sequence value used.
	 * 
	 * @param newLastSeq
	 *            the new last sequence value
	 */
	public void setLastSeq(int newLastSeq) {
		lastSeq = newLastSeq;
	}

	/**
	 * Sets the new value at the given location.
	 * 
	 * @param aValue
	 *            the value to set
	 * @param row
	 *            row number
	 * @param col
	 *            column number
	 */
	public void setValueAt(Object aValue, int row, int col) {

		// A null value is ignored. A row outside the vector also leaves the model unchanged.
		if (aValue == null) {
			return;
		}

		SelectValue selectValue = null;
		try {
			selectValue = displayValues.get(row);
		} catch (ArrayIndexOutOfBoundsException aiobe) {
			return;
		}

		switch (col) {
		case 0:
			String newLanguage = DesignerState.inst().getLanguageIdFromText((String) aValue);
			// Recorded even when the language is unchanged, so the next added row takes the
			// language last picked.
			lastLanguage = newLanguage;
			if (!selectValue.getLanguage().equals(newLanguage)) {
				selectValue.setLanguage(newLanguage);
				editor.setModified(true);
			}
			break;
		case 1:
			// The Integer column class makes the table edit this column as a number, so the value
			// arrives here as an Integer.
			int newSeq = ((Integer) aValue).intValue();
			// Remembered so that the next added row continues after the sequence just typed.
			lastSeq = newSeq;
			if (selectValue.getSequence() != newSeq) {
				selectValue.setSequence(newSeq);
				editor.setModified(true);
			}
			break;
		case 2:
			String newDisplayText = (String) aValue;
			if (!selectValue.getDisplayValue().equals(newDisplayText)) {
				selectValue.setDisplayValue(newDisplayText);
				editor.setModified(true);
			}
			break;
		case 3:
			String newReturnValue = (String) aValue;
			if (!selectValue.getReturnedValue().equals(newReturnValue)) {
				selectValue.setReturnedValue(newReturnValue);
				editor.setModified(true);
			}
			break;

		}
	}

}
