package com.evvalio.ufs.mapping;

import com.evvalio.ufs.kernel.FormException;

import java.util.Iterator;

/**
 * Allows integrators to update table data.  All operations are done on the form table/repeat
 * block directly, <b>not</b> on the foreign resource.  Note that the existing rows cannot be
 * updated
 * 
 * @see TableRow
 */
public interface TableDataInterface {
	
	/**
	 * Return a sorted list of table rows for XML presentation table iteration
	 * 
	 * @return Iterator An iterator over the table's rows (TableRow)
	 * @throws FormException for generic form failure
	 * @see TableRow
	 */
	public Iterator getAllRows() throws FormException;

	/**
	 * Return a list of changed table rows.  Changed means inserted, updated, or deleted.
	 * 
	 * @return Iterator an iterator over the changed rows (TableRow)
	 * @see TableRow
	 */
	public Iterator getChangedRows();
	
	/**
	 * Get the number of changed (inserted, updated, or deleted) rows.
	 * 
	 * @return int The number of changed rows
	 */
	public int getNumberOfChangedRows();
	
	/**
	 * Creates an empty TableRow.
	 * Any number of cells can then be added to the row.
	 * 
	 * @return TableRow A new empty table row.
	 * @see TableRow
	 */
	public TableRow createNewRow();
	
	/**
	 * Add a new TableRow to the list.  Only new rows can be added, not existing rows.
	 * 
	 * @param row the row to be added (TableRow)
	 */
	public void addRow(TableRow row);	
	
	/**
	 * Gets the TableRow with the specified uniqueIdentifier.  Returns null if not found
	 * @param uniqueIdentifier the unique identifier of the row
	 * @return TableRow the found row 
	 */
	public TableRow getTableRow(int uniqueIdentifier);
}
