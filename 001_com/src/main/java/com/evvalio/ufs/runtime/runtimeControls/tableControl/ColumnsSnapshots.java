package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import java.util.ArrayList;

/**
 * A ColumnsSnapshots is simply an ArrayList of ColumnSnapshot objects (columns in left to right order) together
 * with some extra information about control columns.
 * 
 *
 */
public class ColumnsSnapshots extends ArrayList<ColumnSnapshot>
{
	/**
   * <b>Field</b> Delete Column field
   */
  private boolean deleteColumn = false;
  /**
   * <b>Field</b> Select Column field
   */
  private boolean selectColumn = false;
  /**
   * Computed once, on the first count request, and then reused. It holds data columns only; delete
   * and select columns are added on each call.
   */
  private Integer visibleColumnCount = null;
	
	public ColumnsSnapshots(int n){
		super(n);
	}

	public boolean isDeleteColumn() {
		return deleteColumn;
	}

	public void setDeleteColumn(boolean deleteColumn) {
		this.deleteColumn = deleteColumn;
	}

	public boolean isSelectColumn() {
		return selectColumn;
	}

	public void setSelectColumn(boolean selectColumn) {
		this.selectColumn = selectColumn;
	}

	/**
	 * Header and footer rows count the delete and select columns; body rows pass false and count
	 * data columns only.
	 */
	public boolean hasVisibleColumns(boolean hasHeaderControlColumns){
		return getVisbleColumnCount(hasHeaderControlColumns) > 0;
	}
	
	/**
	 * Example: 4 visible data columns with both delete and select columns gives 6 for the header
	 * and 4 without header control columns.
	 */
	public int getVisbleColumnCount(boolean hasHeaderControlColumns){
		if (visibleColumnCount == null){
			visibleColumnCount = 0;
			for (ColumnSnapshot snap : this){
			  if ((!snap.isHidden()) && (snap.isOnVisibleHorizontalPage())){
				visibleColumnCount++;
			  }
		    }
		}
		
		int count = visibleColumnCount;
		
		// Delete and select columns (if applicable) to total count (for header or footer)
		if(hasHeaderControlColumns && deleteColumn){
			count++;
		}
		if(hasHeaderControlColumns && selectColumn){
			count++;
		}
		
		return count;
	}
}
