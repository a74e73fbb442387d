/*
 * Identifies a table cell by row and column control uid, for use as a hash key and for sorting.
 * Keys order first by row and then by uid string, so row 1 sorts before row 2 whatever their uids.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl;

/**
 * Table cell key
 */
public class TableCellKey implements Comparable<TableCellKey> {
	private int row;
	private String columnCtlrUId;

	public TableCellKey(int row, String columnCtlrUId) {
		this.row = row;
		this.columnCtlrUId = columnCtlrUId;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public String getColumnCtrlUId() {
		return columnCtlrUId;
	}

	public void setColumnCtrlUId(String columnCtlrUId) {
		this.columnCtlrUId = columnCtlrUId;
	}

	/**
	 * Compares a row and uid directly, without building a key; a null uid equals only a null uid.
	 */
	public boolean equals(int row, String columnCtlrUId) {
		return this.row == row && (this.columnCtlrUId == null ? columnCtlrUId == null : this.columnCtlrUId.equals(columnCtlrUId));

	}

	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final TableCellKey that = (TableCellKey) o;

		return equals(that.row, that.columnCtlrUId);
	}

	public int hashCode() {
		int result;
		result = row;
		// For example, row 2 with uid "a" gives 31 * 2 + 97 = 159.
		result = 31 * result + (columnCtlrUId != null ? columnCtlrUId.hashCode() : 0);
		return result;
	}

	public int compareTo(TableCellKey other) {
		return this.row < other.row ? -1 : this.row == other.row ? this.columnCtlrUId.compareTo(other.columnCtlrUId) : 1;
	}
}
