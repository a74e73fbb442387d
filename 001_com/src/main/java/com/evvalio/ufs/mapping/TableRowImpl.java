package com.evvalio.ufs.mapping;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.FormValueConversionException;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.logging.NoLevel;
import com.evvalio.ufs.runtime.resources.RuntimeCustomSource;

import java.io.Serializable;
import java.util.Iterator;

import org.apache.log4j.Level;

/**
 * Represents a TableRow object.
 */

public class TableRowImpl implements TableRow, Serializable{
	
	/**
	 * The state of this row, holding its cells.
	 */

	private TableRowState _rowState;
	
	private  TableDataImpl tdiImpl;

	/**
	 * A new row gets a fresh TableRowState and so a new unique identifier. It joins the table only
	 * through addRow.
	 */
	public TableRowImpl(TableDataImpl tdiImpl){
		this.tdiImpl = tdiImpl;
		// For new rows
		_rowState = new TableRowState();
	}
	
	public TableRowImpl(TableDataImpl tdiImpl, TableRowState rowState){
		this.tdiImpl = tdiImpl;
		// For existing rows
		_rowState = rowState;
	}

	/**
	 * Return the list as an Iterator.
	 */
	public Iterator getTableCells() {
		return new TableCellIterator();
	}

	/**
	 * Cells come in the HashMap order of the row model, not in column order.
	 */
	private class TableCellIterator implements Iterator{
		
		int currentCell = 0;
		Iterator<TableCellState> cellIterator;
		RuntimeTableFieldWrapper wrapper;
		
		public TableCellIterator(){
			cellIterator = _rowState.getRowModel().values().iterator();	
			wrapper = tdiImpl.getTableFieldWrapper();
		}
		
		public boolean hasNext(){
			return cellIterator.hasNext();
		}
		
		public Object next(){
			if (hasNext()){
				TableCellState cellState = cellIterator.next();
				return new TableCellImpl(TableRowImpl.this,cellState);
			}
        	return null;
        }
        
		public void remove(){
			//Cells can't be removed
		}
	}
	

	/**
	 * Get the change status of this row.
	 * Can be one of UNCHANGED, UPDATED, DELETED, INSERTED.
	 */
	public int getRowChangeStatus() {
		return _rowState.getChangeStatus();	
	}

	public void setRowChangeStatus(int changeStatus){
		_rowState.setChangeStatus(changeStatus);
	}
	/**
	 * Has the table row been marked as changed
	 */
	public boolean isRowChanged() {
		return _rowState.isRowChanged();
	}
				
	/**
	 * Creates a cell with the specified value and adds it to the row. 
	 * If the source field is not a column in the resource a FormException is thrown; if the value
	 * cannot be converted, the cell is not added to the row model and a message is logged
	 */
	public void addCell(String sourceFieldId, Object value) throws FormException {
		
		// Check that this field exists in this source
		checkFieldExistsInSource(sourceFieldId);
		
		// Create a new cell, unless there is an error and log a message
		try{
			// A value that cannot be converted is logged and the cell left out. Only an unknown
			// source field makes this method throw.
			TableCellImpl cell = new TableCellImpl(this, sourceFieldId, value);
			_rowState.addCell(sourceFieldId, cell.getCellState());
		}catch(FormValueConversionException e){
			ELogger.log(NoLevel.NO_LEVEL, "Cell for source field Id " + sourceFieldId + " not added to the table " + this.getUniqueIdentifier() + ": " + e.getMessage() , false);
		}
	}
	
	/**
	 * Add a table cell object to the row model
	 * 
	 * @param sysValue System Value to be added to the cell
	 * @param sourceFieldId source field id of the cell
	 * @throws FormException for generic form failure
	 */
	public void addCell(SystemValue sysValue, String sourceFieldId) throws FormException {
		
		// Check that this field exists in this source
		checkFieldExistsInSource(sourceFieldId);
		
		// The same SystemValue serves as both the current and the original value.
		TableCellState cell = new TableCellState(sourceFieldId, sysValue, sysValue); 
		_rowState.addCell(sourceFieldId, cell);
	}
	
	public void removeCell(String sourceFieldId){
		_rowState.removeCell(sourceFieldId);
	}
	
	/**
	 * Return a cell for the specified column
	 */
	public TableCell getCell(String sourceFieldId) {
		
		TableCellState cellState = _rowState.getCell(sourceFieldId);
		
		return new TableCellImpl(this, cellState);

	}
	
	public void checkFieldExistsInSource(String sourceFieldId) throws FormException {
		// Logs at ERROR before throwing, so the failure is recorded even if the caller catches the
		// exception.
		if(!tdiImpl.getRuntimeSource().getSource().getSourceFieldsById().containsKey(sourceFieldId)){
			String message = "Custom resource " +tdiImpl.getRuntimeSource().getSource().getSourceId() + " accessed field "+sourceFieldId+" which does not exist in the resource";
			ELogger.log(Level.ERROR, message,true);
			throw new FormException(message);
		}
	}
	
	public int getUniqueIdentifier(){
		return _rowState.getUniqueIdentifier();
	}
	
	@Override
	public String toString(){
		String result = "";
		Iterator it = getTableCells();
		
		while(it.hasNext()){
			// Each cell is preceded by one space, so a non-empty result starts with a space and a
			// row with no cells gives "".
			result += " " + it.next();
		}
		
		return result;
	}
	
	public Object getObject() {
		return _rowState.getObj();
	}

	public void setObject(Object o) {
		_rowState.setObj(o);

	}
	
	RuntimeCustomSource getRuntimeSource(){
		return tdiImpl.getRuntimeSource();
	}
	
	public TableRowState getRowModel(){
		return _rowState;
	}

}
