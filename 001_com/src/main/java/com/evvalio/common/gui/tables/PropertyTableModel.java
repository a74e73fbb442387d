/*
 * Table model for the property sheet, with two columns, name and value, where only the value
 * column can be edited. Reads pass a row's stored value through convertValueForGet. Writes run
 * convertValueForSet, then validate, then setValue, and each row can switch off the last two.
 */
package com.evvalio.common.gui.tables;

import com.evvalio.common.IdValuePair;
import com.evvalio.ufs.designer.client.DesignerHelper;

import javax.swing.SwingUtilities;

public class PropertyTableModel extends GroupedTableModel {
	public PropertyTableRow addRow(PropertiesView view, String group, String name, Object value, PropertyTableRow.EditorType editorType, PropertyTableRow.ValueType valueType, IdValuePair[] dropDownOptions, Object userData) {

		PropertyTableRow row = new PropertyTableRow(view, name, value, editorType, valueType, dropDownOptions, userData);
		addRow(group,row);
		return row;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return columnIndex == 1;
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// Rows that are not PropertyTableRow, such as group entries, are returned as they are for
		// both columns.
		Object obj = getValueAt(rowIndex);
		if (obj instanceof PropertyTableRow) {
			PropertyTableRow propertyTableRow = ((PropertyTableRow) obj);
			if (columnIndex == 0) {
				return propertyTableRow.getName();
			}

			Object value = propertyTableRow.getValue();
			return propertyTableRow.convertValueForGet(value);
		}
		return obj;
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		Object obj = getValueAt(rowIndex);
		if (obj instanceof PropertyTableRow) {
			PropertyTableRow propertyTableRow = ((PropertyTableRow) obj);
			// On PropertyValueException the stored value stays unchanged, and the message is shown
			// later on the event queue, after setValueAt has returned. For example, "4x" in an
			// integer row throws during conversion, so neither validate nor setValue runs.
			try {
				aValue = propertyTableRow.convertValueForSet(aValue);
				
				if (!propertyTableRow.isDisableValidation()) {
					propertyTableRow.validate(aValue);
				}

				if (!propertyTableRow.isDisableSet()) {
					propertyTableRow.setValue(aValue);
				}
			} catch (final PropertyValueException exception) {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						DesignerHelper.displayErrorMessage(null, exception.getMessage());
					}
				});
			}
		}
	}

}
