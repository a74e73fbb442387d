package com.evvalio.ufs.mapping;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Serializable state of one row: change status, cells keyed by source field id, and an object the
 * caller may attach.
 */
public class TableRowState implements Serializable{
	
	int changeStatus;
	private int uniqueIdentifier;
	private Object obj = null;
	
	private HashMap<String,TableCellState> rowModel;
	/**
	 * Static counter shared by all rows. Static fields are not serialized, so identifiers are
	 * unique only among rows created in the same JVM.
	 */
	private static int classUniqueIdentifier = 0;
	
	public TableRowState(){
		synchronized (TableRowState.class) {
			uniqueIdentifier = ++TableRowState.classUniqueIdentifier;
		}
		changeStatus = TableRowChangeStatus.UNCHANGED;
		rowModel = new HashMap<String,TableCellState>();
	}
	
	/**
	 * @return int
	 */
	public int getChangeStatus() {
		return changeStatus;
	}

	/**
	 * Sets the changeStatus.
	 * @param changeStatus The changeStatus to set
	 */
	public void setChangeStatus(int changeStatus) {
		this.changeStatus = changeStatus;
	}

	/**
	 * Returns the uniqueIdentifier.
	 * @return int
	 */
	public int getUniqueIdentifier() {
		return uniqueIdentifier;
	}

	/**
	 * Sets the uniqueIdentifier.
	 * @param uniqueIdentifier The uniqueIdentifier to set
	 */
	public void setUniqueIdentifier(int uniqueIdentifier) {
		this.uniqueIdentifier = uniqueIdentifier;
	}

	/**
	 * @return Returns the obj.
	 */
	public Object getObj() {
		return obj;
	}
	/**
	 * @param obj The obj to set.
	 */
	public void setObj(Object obj) {
		this.obj = obj;
	}

	/**
	 * @return Returns the rowModel.
	 */
	public HashMap<String,TableCellState> getRowModel() {
		return rowModel;
	}
	/**
	 * @param key The source field id of the cell
	 * @param cell The cell to add to the rowModel
	 */
	public void addCell(String key, TableCellState cell) {
		rowModel.put(key, cell);
	}
	
	public TableCellState getCell(String key){
		return rowModel.get(key);
	}
	
	public void removeCell(String key){
		this.rowModel.remove(key);
	}
	
	public boolean isRowChanged(){
		return changeStatus != TableRowChangeStatus.UNCHANGED;	
	}
}
