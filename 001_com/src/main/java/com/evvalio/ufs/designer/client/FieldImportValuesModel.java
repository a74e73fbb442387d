/*
 * Rows are fetched from the dialog's getSourceFields list on every call, so this model holds no
 * row data of its own. Each row shows a source field's id and description, and no cell can be
 * edited.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.mapping.SourceField;

import javax.swing.table.AbstractTableModel;

/**
 * Table model that sets up view of list field import values.
 */
public class FieldImportValuesModel extends AbstractTableModel
{
	private FieldsImportDialog dialog;

	/**
	 * These column indices must match the order of columnHeaders and columnClasses.
	 */
	public static final int FIELD_NAME = 0;
	public static final int DESCRIPTION = 1;

	public static final String[] columnHeaders = { "Resource field", "Description"};

	/** The number of fields in the list field import view. */
	public static final int NUM_FIELDS_LIST_VIEW = columnHeaders.length;

	public static final Class[] columnClasses =
	{
		String.class,
		String.class
	};

	public FieldImportValuesModel( FieldsImportDialog dialog )
	{
		this.dialog = dialog;
	}

	public Class getColumnClass( int col )
	{
		// col must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
		return columnClasses[col];
	}

	public int getColumnCount()
	{
		return columnHeaders.length;
	}

	public String getColumnName( int col )
	{
		return columnHeaders[col];
	}

	public int getRowCount()
	{
		return dialog.getSourceFields().size();
	}

	public Object getValueAt( int row, int col )
	{
		SourceField sf = dialog.getSourceFields().get(row);
		switch ( col )
		{
			case FIELD_NAME: return sf.getSourceFieldId();
			case DESCRIPTION: return sf.getSourceFieldDescription();
			default: return null;
		}
	}

	public boolean isCellEditable( int row, int col )
	{
		return false;
	}

	/**
	 * Edits are ignored, in line with isCellEditable returning false for every cell.
	 */
	public void setValueAt( Object value, int row, int col )
	{
	}
}
