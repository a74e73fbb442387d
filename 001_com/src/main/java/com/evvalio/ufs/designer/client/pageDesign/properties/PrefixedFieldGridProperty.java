/*
 * A table row for a field's name, whose cell editor is a PrefixedTextField. For a column field,
 * the table column prefix is split off the current value and shown as a fixed part, and only the
 * remainder can be edited. The value the editor hands back is the text of the prefixed field, and
 * changes go through SetFieldNameEdit.
 */
package com.evvalio.ufs.designer.client.pageDesign.properties;

import com.evvalio.common.gui.PrefixedTextField;
import com.evvalio.common.gui.dockingFramework.EditPropertiesLoader;
import com.evvalio.common.gui.dockingFramework.EditPropertyTableRow;
import com.evvalio.common.gui.tables.PropertyTableRow;
import com.evvalio.ufs.designer.client.fields.FieldNameUtility;
import com.evvalio.ufs.designer.client.pageDesign.actions.SetFieldPropertyEdit;
import com.evvalio.ufs.kernel.FormField;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * An edit property for the name of the field that allows the non-editable prefix (if column field) to be displayed in the cell editor.
 */

public class PrefixedFieldGridProperty extends EditPropertyTableRow {

	/**
	 * Set by casting the constructor's loader, so a loader that does not implement
	 * FieldPropertiesLoaderI throws ClassCastException on construction.
	 */
	private FieldPropertiesLoaderI editPropertiesLoader;

	public PrefixedFieldGridProperty(EditPropertiesLoader editPropertiesLoader, String name, PropertyTableRow.EditorType editorType,
			PropertyTableRow.ValueType valueType) {
		super(editPropertiesLoader, name, editorType, valueType, null, SetFieldPropertyEdit.SetFieldNameEdit.class, false, false, false);
		this.editPropertiesLoader = (FieldPropertiesLoaderI) editPropertiesLoader;
	}

	public TableCellEditor makeCellEditor(JTable table) {
		final PrefixedTextField prefTextField = new PrefixedTextField();
		prefTextField.setBorder(null);
		// The base editor is built on the inner text field, while the component returned for
		// editing is the whole prefixed field.
		return new PropertyTableRow.PropertyCellEditor(prefTextField.getTextField()) {

			public Object getCellEditorValue() {
				return prefTextField.getText();
			}

			public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected , int row, int column) {
				// The base editor is set up first, and only then is the text split and replaced
				// for column fields.
				super.getTableCellEditorComponent(table, value, isSelected, row, column);
				FormField field = PrefixedFieldGridProperty.this.editPropertiesLoader.getField();
				if (field.isColumnField()) {
					// The value is cast to String; its prefix is extracted, then reformatted by
					// makeTableColumnPrefix before it is shown.
					String prefix = FieldNameUtility.getTableColumnPrefix((String)value);
					prefix = FieldNameUtility.makeTableColumnPrefix(prefix);
					String editable = FieldNameUtility.removeTableColumnPrefix((String)value);
					prefTextField.setText(prefix,editable);
				}
				return prefTextField;
			}
		};
	}

}
