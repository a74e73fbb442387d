package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.ufs.runtime.ControlUserState;

import java.util.List;

/**
 * Placeholder for CommonTable-specific userstate items, at present only a placeholder for the first visible row
 * for a scrolling Table
 *
 *
 */
public class CommonTableUserState extends ControlUserState {
	
	/**
	 * A display position in the filtered and sorted rows, not an internal row id. 0 is the
	 * default, so no state needs to exist for it.
	 */
	private int firstVisibleDisplayRowId = 0;
	
	/** Any global and/or conditional filters for this table */
	private List<Integer> filteredRows;
	
	public int getFirstVisibleDisplayRowId(){
		return firstVisibleDisplayRowId;
	}
	
	public void setFirstVisibleDisplayRowId(int rowId){
		firstVisibleDisplayRowId = rowId;
	}	

	public List<Integer> getFilteredRows() {
		return filteredRows;
	}
	
	/**
	 * null means no filter is applied; the control then falls back to all effective rows in sorted
	 * order.
	 */
	public void setFilteredRows(List<Integer> filteredRows) {
		this.filteredRows = filteredRows;
	}
}
