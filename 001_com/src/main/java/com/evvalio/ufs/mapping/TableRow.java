package com.evvalio.ufs.mapping;

import com.evvalio.ufs.kernel.FormException;

import java.util.Iterator;

/**
 * Represents a row in a table or repeat block.  One TableRow object wraps an entire row.
 * <br>
 * Cells are represented by <code>TableCell</code> objects.
 * 
 * @see TableDataInterface
 * @see TableCell
 */

public interface TableRow {

	/**
	 * Returns a list of cells in the row 
	 * @return Iterator an iterator over all table cells in the row
	 */
	public Iterator getTableCells();

	/**
	 * Get the change status of this row.
	 * Can be one of UNCHANGED, UPDATED, DELETED, or INSERTED.
	 * 
	 * @return int the status of this change
	 */
	public int getRowChangeStatus();
	
	/**
	 * Returns true if the row has been changed, either with an update, a delete, or an insert
	 * 
	 * @return boolean true if the row has been changed
	 */
	public boolean isRowChanged();
		
	/**
	 * Creates a cell with the specified value and adds it to the row.
	 *
	 * @param sourceFieldId Source Field Id of column to add to this row
	 * @param value 		The value of the column
	 * @throws FormException for generic form failure
	 */
	public void addCell(String sourceFieldId, Object value) throws FormException;
	
	/**
	 * Removes a cell from the row.  This cell will not be set on the target record/table.
	 * @param sourceFieldId The source field name to be removed from this row
	 */
	public void removeCell(String sourceFieldId);
	
	/**
	 * Returns a TableCell object for the specified column.
	 * 
	 * @param sourceFieldId The source field of the column
	 * @return TableCell A cell in this row for the specified column
	 * @see TableCell
	 */
	public TableCell getCell(String sourceFieldId);
	
	/**
	 * Get the unique identifier for this row <br>
	 * This unique identifier represents a row in a table or repeat block.
	 * The unique identifier will remain the same, even after additional actions the user
	 * takes such as insert or delete.
	 * 
	 * @return int The unique identifier of this row
	 */
	public int getUniqueIdentifier();
	
	/**
	 * Associates an object with this row.  Useful if more information needs to
	 * be stored inside the row, such as a DOM node if using XML. 
	 * 
	 * @param o Object to associate with this row
	 */
	public void setObject(Object o);
	
	/**
	 * Returns the object that this row is associated with.
	 * 
	 * @return Object The object associated with the currently iterated 
	 * 			table row 
	 */
	public Object getObject();
}
