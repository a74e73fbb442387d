/*
 * Carries a value with the row and column control uid of the cell it belongs to; all three are
 * fixed once constructed.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl;

/**
 * Information about a table cells value
 */
public class TableCellValue {
	private int row;
	private String columnCtlrUId;
	private Object value;

	public TableCellValue(int row, String columnCtlrUId, Object value) {
		this.row = row;
		this.columnCtlrUId = columnCtlrUId;
		this.value = value;
	}

	public int getRow() {
		return row;
	}

	public String getColumnCtlrUId() {
		return columnCtlrUId;
	}

	public Object getValue() {
		return value;
	}
}
