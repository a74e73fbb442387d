/*
 * Per-user row tracking for a table field. It keeps sets of row numbers for selection, user
 * deletion, script deletion, inserts, empty inserts and changed database rows, along with sort
 * settings, effective rows and a storage manager. The collections are created once in the
 * constructor, and the getters return the live objects. Callers therefore change them in place,
 * and each clear method empties the existing collection rather than replacing it.
 */
package com.evvalio.ufs.runtime.userState;

import com.evvalio.ufs.kernel.TableFieldStorageManager;
import com.evvalio.ufs.kernel.TableStorageManager;
import com.evvalio.ufs.runtime.HeadlessUserState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

public class TableFieldUserState implements Serializable {
	
	
	private Set<Integer> selectedRows;
	private Set<Integer> userToBeDeletedRows;
	private SortedSet<Integer> insertedRows;
	private Set<Integer> emptyInsertedRows;
	private Set<Integer> changedDBRows;
	private Set<Integer> deletedByScriptRows;
	private int tableSort;
	private Vector<String> columnFieldsToSort;	
	private boolean[] columnSortDirections;
	private ArrayList<Integer> effectiveRows;
	private int holdExternalCRNumber;
	private TableFieldStorageManager tableFieldStorageManager;
	private Vector trackVec;
	private boolean fetchTableWithNoUpdate;

	// Reference back to the parent
	private HeadlessUserState userState;
	
	/**
	 * Class constructor
	 */
	public TableFieldUserState(HeadlessUserState userState) {
	
		//Initialize the variables
		selectedRows = new HashSet<Integer>();		
		// Reverse order makes iteration run from the highest row number down: {2, 5, 9} iterates
		// as 9, 5, 2.
		userToBeDeletedRows = new TreeSet<Integer>(Collections.reverseOrder());
		// Inserted rows iterate in ascending order, which is why the getter exposes them as a
		// SortedSet.
		insertedRows = new TreeSet<Integer>();
		emptyInsertedRows = new HashSet<Integer>();
		changedDBRows = new HashSet<Integer>();
		// Like the user deletions, script deletions iterate from the highest row number down.
		deletedByScriptRows = new TreeSet<Integer>(Collections.reverseOrder());
		// A new table state starts unsorted, with no sort columns and no directions.
		tableSort = TableStorageManager.TABLE_IS_NOT_SORTED;
		columnFieldsToSort = new Vector<String>();		
		// An empty array rather than null, so callers can read its length before any directions
		// are set.
		columnSortDirections = new boolean[0];
		effectiveRows = new ArrayList<Integer>();
		// -1 is the starting value until setHoldExternalCRNumber is called.
		holdExternalCRNumber = -1;

		// Save the reference to the usesrState
		this.userState = userState;
		
	}
	
	/**
	 * Accessor method
	 */		
	public Set<Integer> getChangedDBRows() {
		// Returns the live set, so additions made by the caller are kept in this state.
		return changedDBRows;
	}	
		
	/**
	 * Mutator method
	 */		
	public void clearChangedDBRows()
	{
		changedDBRows.clear();	
	}	
	
	/**
	 * Accessor method
	 */		
	public Vector<String> getColumnFieldsToSort() {
		return columnFieldsToSort;
	}	
		
	/**
	 * Mutator method
	 */		
	public void setColumnFieldsToSort(Vector<String> columnFieldsToSort) {
		// Replaces the vector reference; clearColumnFieldsToSort then empties whichever vector was
		// set last, including one the caller still holds.
		this.columnFieldsToSort = columnFieldsToSort;
	}	
	
	/**
	 * Mutator method
	 */		
	public void clearColumnFieldsToSort()
	{
		columnFieldsToSort.clear();	
	}	
	
	/**
	 * Accessor method
	 */		
	public boolean[] getColumnSortDirections() {
		return columnSortDirections;
	}	
		
	/**
	 * Mutator method
	 */		
	public void setColumnSortDirections(boolean[] columnSortDirections) {
		// The array is stored as given; nothing here ties its length to columnFieldsToSort.
		this.columnSortDirections = columnSortDirections;
	}	
		
	/**
	 * Accessor method
	 */		
	public Set<Integer> getDeletedByScriptRows() {
		return deletedByScriptRows;
	}	
		
	/**
	 * Mutator method
	 */		
	public void clearDeletedByScriptRows()
	{
		deletedByScriptRows.clear();	
	}	
		
	/**
	 * Accessor method
	 */		
	public ArrayList<Integer> getEffectiveRows() {
		return effectiveRows;
	}	
		
	/**
	 * Mutator method
	 */		
	public void clearEffectiveRows()
	{
		effectiveRows.clear();	
	}	
	
	/**
	 * Accessor method
	 */		
	public Set<Integer> getEmptyInsertedRows() {
		return emptyInsertedRows;
	}	
		
	/**
	 * Mutator method
	 */		
	public void clearEmptyInsertedRows()
	{
		emptyInsertedRows.clear();	
	}	
	
	/**
	 * Accessor method
	 */		
	public int getHoldExternalCRNumber() {
		return holdExternalCRNumber;
	}	
		
	/**
	 * Mutator method
	 */		
	public void setHoldExternalCRNumber(int holdExternalCRNumber) {
		this.holdExternalCRNumber = holdExternalCRNumber;
	}	
	
	/**
	 * Accessor method
	 */		
	public SortedSet<Integer> getInsertedRows() {
		return insertedRows;
	}	
		
	/**
	 * Mutator method
	 */		
	public void clearInsertedRows()
	{
		insertedRows.clear();	
	}	
			
	/**
	 * Accessor method
	 */		
	public Set<Integer> getSelectedRows() {
		return selectedRows;
	}	
		
	/**
	 * Mutator method
	 */		
	public void clearSelectedRows()
	{
		selectedRows.clear();	
	}	
	
	/**
	 * Accessor method
	 */		
	public int getTableSort() {
		return tableSort;
	}	
		
	/**
	 * Mutator method
	 */		
	public void setTableSort(int tableSort) {
		this.tableSort = tableSort;
	}	
	
	/**
	 * Accessor method
	 */		
	public Set<Integer> getUserToBeDeletedRows() {
		// Typed as a plain Set, but it is the reverse-ordered TreeSet from the constructor, so it
		// iterates in descending order.
		return userToBeDeletedRows;
	}	
		
	/**
	 * Mutator method
	 */		
	public void clearUserToBeDeletedRows()
	{
		userToBeDeletedRows.clear();	
	}	
	
	public Vector getTrackVec() {
		// trackVec is not set by the constructor and stays null until setTrackVec is called.
		return trackVec;
	}
	
	public void setTrackVec(Vector trackVec) {
		this.trackVec = trackVec;
	}
	
	/**
	 * Gets the userState
	 * @return HeadlessUserState The user state
	 */
	public HeadlessUserState getUserState() {
		return this.userState;
	}
	
	public TableFieldStorageManager getTableFieldStorageManager() {
		// Null until setTableFieldStorageManager is called, since the constructor does not create
		// one.
		return tableFieldStorageManager;
	}
	
	public void setTableFieldStorageManager(TableFieldStorageManager tableFieldStorageManager) {
		this.tableFieldStorageManager = tableFieldStorageManager;
	}

	public boolean isFetchTableWithNoUpdate() {
		// Defaults to false until it is set.
		return fetchTableWithNoUpdate;
	}

	public void setFetchTableWithNoUpdate(boolean fetchTableWithNoUpdate) {
		this.fetchTableWithNoUpdate = fetchTableWithNoUpdate;
	}
	
}
