/*
 * Pairs a table column control with an internal row id to identify one cell; both parts can be
 * replaced after construction.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl;

public class TableCell {
	private TableColumnRuntimeControl column;
	private int internalRowId;

	public TableCell(TableColumnRuntimeControl column, int internalRowId) {
		this.column = column;
		this.internalRowId = internalRowId;
	}

	public TableColumnRuntimeControl getColumn() {
		return column;
	}

	public void setColumn(TableColumnRuntimeControl column) {
		this.column = column;
	}

	public int getInternalRowId() {
		return internalRowId;
	}

	public void setInternalRowId(int internalRowId) {
		this.internalRowId = internalRowId;
	}
}
