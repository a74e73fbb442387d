/*
 * Keeps the rows of a table backed by a custom resource as a list of row states inside a
 * TableDataState, with columns mapped by position to source field ids taken from the runtime
 * source. beforeUpdate marks each row index as updated, deleted, inserted or unchanged and copies
 * current values from the table wrapper into the matching row states, padding the list with null
 * slots where needed. afterUpdate then nulls the deleted rows, compacts the list, resets every
 * status to unchanged and clears the in-update flag. The wrapper must be set, through the
 * four-argument constructor or setTableWrapper, before beforeUpdate or any iterator is used, and
 * beforeUpdate must come before afterUpdate.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.common.CollectionUtil;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapper;
import com.evvalio.ufs.runtime.resources.CustomResourceUserState;
import com.evvalio.ufs.runtime.resources.RuntimeCustomSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

public class TableDataImpl implements TableDataInterface, Serializable {
	
	private TableDataState tableState;
	private int numberOfColumns;
	/**
	 * Position is the column number and each element is a source field id String; numberOfColumns
	 * is its size, fixed at construction.
	 */
	private Vector columnToSourceFieldId;
	/**
	 * Integer row numbers recorded by beforeUpdate and consumed by afterUpdate; the empty default
	 * means afterUpdate alone nulls nothing.
	 */
	private Set rowsToDeleteByNullifying = new TreeSet();
	private RuntimeCustomSource runtimeCustomSource;
	/**
	 * Null after the two-argument constructor until setTableWrapper is called; internalToTableRow
	 * and the iterators dereference it.
	 */
	private RuntimeTableFieldWrapper tableWrapper;
	
	public TableDataImpl(RuntimeCustomSource runtimeCustomSource, CustomResourceUserState resourceState) {
		this.runtimeCustomSource = runtimeCustomSource;
		columnToSourceFieldId = runtimeCustomSource.getResourceBackedTableColumns(resourceState);
		numberOfColumns = columnToSourceFieldId.size();
		tableState = new TableDataState();
	}
	
	/**
	 * Constructor which takes as input a TableDataState object.
	 * @param tableState
	 */
	public TableDataImpl(RuntimeCustomSource runtimeCustomSource, CustomResourceUserState resourceState, TableDataState tableState, RuntimeTableFieldWrapper tableWrapper) {
		this.runtimeCustomSource = runtimeCustomSource;
		this.tableWrapper = tableWrapper;
		columnToSourceFieldId = runtimeCustomSource.getResourceBackedTableColumns(resourceState);
		numberOfColumns = columnToSourceFieldId.size();
		this.tableState = tableState;
	}
	
	/**
	 * Return a Vector of SystemValue objects from a TableRow object.	
	 * @param row
	 * @return
	 */
	private Vector tableRowToInternal(TableRow row) throws FormException {
		// Builds the values in column order; a column with no cell gets one added to the row with
		// a null value first, so this mutates the row it reads.
		Vector sysValVec = new Vector(numberOfColumns);
		for (int col = 0; col < numberOfColumns; col++) {
			String sfId = (String) columnToSourceFieldId.elementAt(col);
			TableCell tCell = (TableCellImpl) row.getCell(sfId);
			if(tCell == null){
				row.addCell(sfId, null);
				tCell = row.getCell(sfId);
			}
			SystemValue sv = (SystemValue) tCell.getCurrentValue();
			sysValVec.add(sv);
		}
		return sysValVec;
	}
		
	/**
	 * Populate a TableRowState object with SystemValue objects
	 * at rowNum.  To be used for INSERTs and UPDATEs.
	 * 
	 * @param rowNum
	 * @throws FormException 
	 */
	private void internalToTableRow(int rowNum, int rowStatus) throws FormException {
		TableRowState tableRowState = null;
		ArrayList<TableRowState> tableModel = tableState.getTableModel();
		// rowNum must be below the list size, which beforeUpdate guarantees by padding; a null
		// slot gets a fresh TableRowState and therefore a new unique identifier.
		if(tableModel.get(rowNum) != null){
			tableRowState = tableState.getTableModel().get(rowNum);
		}else{
			tableRowState = new TableRowState();
			tableModel.set(rowNum, tableRowState);
		}
		if (rowStatus == TableRowChangeStatus.INSERTED || rowStatus == TableRowChangeStatus.UPDATED) {
			for(int col = 0; col < numberOfColumns; col++){
				tableWrapper.getPresentationValueAt(rowNum, col);
				SystemValue newSystemValue = tableWrapper.getSystemValueAt(rowNum, tableWrapper.columnToFieldName(col));
				String sfId = (String) columnToSourceFieldId.elementAt(col);
				TableCellState cellState = tableRowState.getCell(sfId);
				// A new cell's original value is a clone of its current value, so later
				// current-value changes leave the original untouched; an existing cell keeps its
				// original and only its current value is replaced.
				if(cellState == null){
					SystemValue newOriginalValue = null;
					if(newSystemValue != null){
						newOriginalValue = (SystemValue) newSystemValue.clone();
					}
					cellState = new TableCellState(sfId, newSystemValue, newOriginalValue);
					tableRowState.addCell(sfId, cellState);
				}else{
					cellState.setCurrentValue(newSystemValue);
				}
			}
		}
		// Set for every status, including DELETED and UNCHANGED rows, whose cells are not
		// refreshed.
		tableRowState.setChangeStatus(rowStatus);
	}
	
	/**
	 * Return a sorted list of table rows for XML presentation table iteration
	 */
	public Iterator getAllRows() throws FormException {
		// Includes unchanged rows; outside an update the sorted iterator finds no rows at all.
		return new SortedTableRowIterator(true);
	}
	
	/**
	 * Copies the non-null entries of the model in their existing order.
	 */
	private ArrayList<TableRowState> getDenseCustomRows(){
		ArrayList result = new ArrayList();
		Iterator entryIt = tableState.getTableModel().iterator();
		
		while(entryIt.hasNext()){
			TableRowState s = (TableRowState) entryIt.next();
			if (s != null){
				result.add(s);
			}
		}
		
		return result;

	}
	
	/**
	 * getChangedRows not sorted for best performance
	 */
	public Iterator getChangedRows() {
		// Yields only rows whose status is not UNCHANGED, in list index order.
		return new UnsortedTableRowIterator(false);			
	}
	
	/**
	 * Return the number of changed rows.
	 */
	public int getNumberOfChangedRows() {
		return tableState.getNumberOfChangedRows();
	}

	public TableRow createNewRow() {
		return new TableRowImpl(this);
	}

	public void addRow(TableRow row) {
		TableRowImpl r = (TableRowImpl) row;
		// Appended after all existing slots; its status stays whatever the row state holds.
		tableState.getTableModel().add(r.getRowModel());
	}
	
	RuntimeCustomSource getRuntimeSource(){
		return runtimeCustomSource;
	}
	
	public TableRow getTableRow(int uniqueIdentifier) {
		TableRow result = null;
		
		// Linear search over the non-null rows; null is returned when no identifier matches.
		ArrayList denseCustomRows = this.getDenseCustomRows();
		
		Iterator crIt = denseCustomRows.iterator();
		
		while(crIt.hasNext()){
			TableRowState rowState = (TableRowState) crIt.next();
			if (rowState.getUniqueIdentifier() == uniqueIdentifier){
				result = new TableRowImpl(this, rowState);
				break;
			}
		}
		return result;
  	}
	
	public void setTableWrapper(RuntimeTableFieldWrapper wrapper) throws FormException{	
		tableWrapper = wrapper;
	}
	
	/**
	 * Row numbers in the sets are Integers. A row found in more than one set takes UPDATED first,
	 * then DELETED, then INSERTED, yet it is counted once per set in numberOfChangedRows. With
	 * zero changes the method returns before padding while inUpdate stays true. Example: a model
	 * of 3 rows, totRows 5 and inserts {3,4} pads to 5 slots, refreshes rows 0 to 2 and creates
	 * rows 3 and 4 as INSERTED.
	 */
	public void beforeUpdate(int totRows, Set rowsToUpdate, Set rowsToDelete, Set rowsToInsert) throws FormException{
		// Kept by reference, so afterUpdate reads whatever this set holds at that time.
		rowsToDeleteByNullifying = rowsToDelete;
		this.tableState.setInUpdate(true);
		
		int numberOfChangedRows = rowsToUpdate.size() + rowsToDelete.size() + rowsToInsert.size();
		this.tableState.setNumberOfChangedRows(numberOfChangedRows);
		
		if (numberOfChangedRows == 0){
			return;
		}
		
		ArrayList<TableRowState> tableModel = tableState.getTableModel();
		int originalCustomRowSize = tableModel.size();
		
		if (totRows > tableModel.size()) {
			int numRowsToAdd = totRows - tableModel.size();
			for (int i = 0; i < numRowsToAdd; i++) {
				tableModel.add(null);
			}
		}
		
		for (int rowNum = 0; rowNum < totRows; rowNum++) {
		
		   int status = TableRowChangeStatus.UNCHANGED;
			
		   Integer statInt = new Integer(rowNum);
		   if(rowsToUpdate.contains(statInt)){
		      status = TableRowChangeStatus.UPDATED;
		   }else if(rowsToDelete.contains(statInt)){
			  status = TableRowChangeStatus.DELETED;
		   }else if(rowsToInsert.contains(statInt)){
		      status = TableRowChangeStatus.INSERTED;
		   }
		   
		   // Only update rows that have a rowState set up or if the rows are being inserted in beforeUpdate.
		   if (rowNum < originalCustomRowSize || status == TableRowChangeStatus.INSERTED){
			   internalToTableRow(rowNum,status);
		   }

		}
	}
	
	/**
	 * One Vector per model entry, in model order.
	 */
	public Vector getInternalRows() throws FormException {
		Vector internalRows = new Vector();

		for(TableRowState tableRowState: tableState.getTableModel()){
			
			TableRowImpl tableRowImpl = new TableRowImpl(this, tableRowState);
			Vector internalRow = this.tableRowToInternal(tableRowImpl);
			
			internalRows.add(internalRow);
		}
		return internalRows;
	}
	
	public void afterUpdate(){
		
		ArrayList<TableRowState> tableModel = tableState.getTableModel();
		
		// These indexes refer to positions before compaction, so nulling has to happen before the
		// repacking below.
		Iterator it = rowsToDeleteByNullifying.iterator();
		
		while(it.hasNext()){
			Integer wrappedRowNum = (Integer) it.next();
			int rowNum = wrappedRowNum.intValue();
			
			tableModel.set(rowNum, null);
		}
		
		/*
		 * Do a little re-packing to allow garbage collection
		 */
		
		ArrayList<TableRowState> denseRows = getDenseCustomRows();
		
		// Compaction shifts indexes: with 5 rows and delete {1}, former rows 2, 3 and 4 become
		// rows 1, 2 and 3.
		int rowNum = 0;
		
		for ( ;rowNum < denseRows.size(); rowNum++){
			TableRowState tableRowState = denseRows.get(rowNum);
			tableRowState.setChangeStatus(TableRowChangeStatus.UNCHANGED);
		}

		// Clearing and refilling keeps the same list object that the TableDataState hands out.
		tableModel.clear();
		tableModel.addAll(denseRows);
		
		this.tableState.setInUpdate(false);
		
	}

	
	// Private class to iterate over the table rows.  Only
	// includes changed rows unless includeUnchagedRows is set.
	private class UnsortedTableRowIterator extends TableRowIterator{

		/**
		 * Collects matching indexes into an array sized for every row, then trims it to the
		 * addIndex entries actually filled.
		 */
		public UnsortedTableRowIterator(boolean includeUnchagedRows) {
			super();
			
			ArrayList<TableRowState> tableModel = tableState.getTableModel();
			
			int[] allRows = new int[tableModel.size()];
			
			int addIndex = 0;
			for(int i=0;i<allRows.length; i++){
				TableRowState trs = tableModel.get(i);
				if (trs != null && (includeUnchagedRows || trs.isRowChanged())){
					allRows[addIndex++] = i;
				}
			}
			
			rows = new int[addIndex];
			
			System.arraycopy(allRows, 0, rows, 0, addIndex);
		}
		
	}

	/*
	 * Private class to iterate over the table rows.  Ensures
	 * iteration is performed in row order
	 */
	
	private class SortedTableRowIterator extends TableRowIterator{

		public SortedTableRowIterator(boolean includeUnchangedRows) throws FormException {
			super();
			
			ArrayList<TableRowState> tableModel = tableState.getTableModel();
		
			ArrayList sortedRows = new ArrayList();
			
			// Order comes from the wrapper's sorted row list; row numbers at or beyond the model
			// size are skipped.
			if( tableState.isInUpdate()){
				ArrayList allInternalCachedRowNums = tableWrapper.getSortedTableRowsAsArrayListForCustomResource();
			
				Iterator ilIter = allInternalCachedRowNums.iterator();
	
				while (ilIter.hasNext()) {
					Integer wrappedRowNum = (Integer) ilIter.next();
					int rowNum = wrappedRowNum.intValue();
					if (rowNum < tableModel.size()) {
						TableRowState trs = tableModel.get(rowNum);
						if (trs != null && (includeUnchangedRows || trs.isRowChanged())){
							sortedRows.add(wrappedRowNum);
						}
					}
				}
			}
			rows = CollectionUtil.integerListToIntArray(sortedRows);
		}
	}	
	
	/**
	 * rows holds model indexes; next also moves the wrapper's current row to the returned index,
	 * so wrapper lookups made while handling that row refer to it. A FormException there is only
	 * printed; past the end, next returns null instead of throwing, and remove does nothing.
	 */
	private abstract class TableRowIterator implements Iterator{
		int currentRow;
		int[] rows;
		
		public boolean hasNext(){
			return currentRow < rows.length;
		}
		
		public Object next(){
			if (hasNext()){
				TableRowState rowState = tableState.getTableModel().get(rows[currentRow]);
				TableRowImpl row = new TableRowImpl(TableDataImpl.this, rowState);
				
				try{
					TableDataImpl.this.tableWrapper.setCurrentRow(rows[currentRow]);
				}catch(FormException e){
					e.printStackTrace();
				}
				currentRow++;
				
				return row;
			}
			return null;
		}
		
		public void remove() {

		}
	}
	
	public RuntimeTableFieldWrapper getTableFieldWrapper(){
		return tableWrapper;
	}
	
	/**
	 * Returns the live state object, so changes made through it affect this table directly.
	 */
	public TableDataState  getTableState(){
		return tableState;
	}

	}
