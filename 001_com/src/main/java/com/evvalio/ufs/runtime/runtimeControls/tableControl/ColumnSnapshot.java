package com.evvalio.ufs.runtime.runtimeControls.tableControl;

/**
 * A ColumnSnapshot represents the state of a (table) column immediately after processing the 
 * input data for a Request.
 * The information is used to determine which cells to write output to when generating the response.
 * 
 *
 */
public class ColumnSnapshot {
	private TableColumnRuntimeControl column;
	/**
	 * Hidden and off-page are separate flags. A column counts as visible only when it is not
	 * hidden and is on the visible horizontal page (see ColumnsSnapshots).
	 */
	private boolean isHidden;
	private boolean isOnVisibleHorizontalPage;
	
	public ColumnSnapshot(TableColumnRuntimeControl column, boolean isHidden, boolean isOnVisibleHorizontalPage){
		this.column = column;
		this.isHidden = isHidden;
		this.isOnVisibleHorizontalPage = isOnVisibleHorizontalPage;
	}

	public TableColumnRuntimeControl getColumn() {
		return column;
	}

	public void setColumn(TableColumnRuntimeControl column) {
		this.column = column;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public boolean isOnVisibleHorizontalPage() {
		return isOnVisibleHorizontalPage;
	}

	public void setOnVisibleHorizontalPage(boolean isOnVisibleHorizontalPage) {
		this.isOnVisibleHorizontalPage = isOnVisibleHorizontalPage;
	}
	
}
