package com.evvalio.ufs.mapping;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder of a table's row list, changed-row count and update flag.
 */
public class TableDataState
	implements Serializable {
	private ArrayList<TableRowState> tableModel;
	private int numberOfChangedRows;
	/**
	 * True from beforeUpdate until afterUpdate. The model may contain null slots while it is set.
	 */
	private  boolean inUpdate = false;
	
	public TableDataState(){
		tableModel = new ArrayList<TableRowState>();
	}
	
	
	/**
	 * @return Returns the numberOfChangedRows.
	 */
	public int getNumberOfChangedRows() {
		return numberOfChangedRows;
	}
	/**
	 * @param numberOfChangedRows The numberOfChangedRows to set.
	 */
	public void setNumberOfChangedRows(int numberOfChangedRows) {
		this.numberOfChangedRows = numberOfChangedRows;
	}

	/**
	 * @return Returns the inUpdate.
	 */
	public boolean isInUpdate() {
		return inUpdate;
	}
	/**
	 * @param inUpdate The inUpdate to set.
	 */
	public void setInUpdate(boolean inUpdate) {
		this.inUpdate = inUpdate;
	}

	/**
	 * @return Returns the tableModel.
	 */
	public ArrayList<TableRowState> getTableModel() {
		return tableModel;
	}
}
