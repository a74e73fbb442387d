package com.evvalio.ufs.runtime.local;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.SystemValue;
import com.evvalio.ufs.kernel.TableSorter;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.ScriptField;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Level;

/**
 * A locally declared table (as opposed to one defined on the form itself). It
 * implements every method defined by
 * <code>RuntimeTableFieldWrapperInterface</code>; methods that have no meaning
 * for a local table do nothing.
 */

@SuppressWarnings("all")
public class LocalTable implements RuntimeTableFieldWrapperInterface, Serializable
{
  /**
   * The data for the local table.
   */
  private DefaultTableModel fieldData;
  /**
   * The local table's name.
   */
  private String tableName;
  /**
   * Contains the sorted row numbers.
   */
  private ArrayList<Integer> sortedRowNumbers;
  /**
   * The current row.
   */
  private int currentRow;
  /**
   * The columns.
   */
  private HashMap<String, ColumnDef> columns = new HashMap<String, ColumnDef>();
  /**
   * The local data holder.
   */
  private LocalDataHolder holder;

  /**
   * Constructor.
   * 
   * @param holder
   *          The local data holder.
   * @param tableName
   *          The table name.
   * @param columns
   *          The column definitions.
   */
  public LocalTable (LocalDataHolder holder, String tableName, HashMap<String, ColumnDef> columns) {
    this.tableName = tableName;
    this.holder = holder;
    this.columns = columns;
    // Starts with columns.size() columns, no rows and current row -1.
    resetTableData();
  }

  /**
   * Get the current row number of the field.
   */
  public int getCurrentFieldRowNumber() {
    // -1 when the table has no current row.
    return currentRow;
  }

  /**
   * Returns the effective row numbers of the table in their sorted order.
   * @return the array containing the row numbers that exist in the table
   */
  public int[] getSortedEffectiveTableRowsAsArray() {
    // Returns a copy holding model row numbers in sorted order. For example, sorted rows [2, 0, 1]
    // give {2, 0, 1}.
    int numRows = sortedRowNumbers.size();
    int effectiveRows[] = new int[numRows];
    for (int i = 0; i < numRows; i++) {
      effectiveRows[i] = sortedRowNumbers.get(i);
    }
    return effectiveRows;

  }
  
  /**
   * Sets the current row.
   */
  public void setCurrentRow(int row) throws FormException {
    // The row is not checked. A bad row surfaces later as a FormException on read or write.
    currentRow = row;
  }

  /**
   * Sets the current row.
   * @param row row to select
   */
   public void setAndHoldCurrentRow(int row) throws FormException {
      setCurrentRow(row);
  }
  
  /**
   * Returns a specific field.
   * 
   * @param rowNum
   *          The table row.
   * @param fieldName
   *          The column name.
   * @return The field at the combination of row and column.
   * @exception FormException
   */
  private SystemValue getValueAt (int rowNum, String fieldName) throws FormException {
    // An unknown column name throws before the model is touched.
    int colNum = getColumnNumber(fieldName);
    try {
      // An out-of-range row or column is reported as an invalid row.
      return (SystemValue) fieldData.getValueAt(rowNum, colNum);
    }
    catch (ArrayIndexOutOfBoundsException e) {
      String msg = "Invalid row " + rowNum;
      ELogger.log(Level.ERROR, msg, false);
      throw new FormException(msg);
    }
  }

  /**
   * Returns the <code>SystemValue</code>.
   * 
   * @param rowNum
   *          The row number.
   * @param fieldName
   *          The column name.
   * @return The <code>SystemValue</code>.
   * @exception FormException
   */
  public SystemValue getSystemValueAt (int rowNum, String fieldName) throws FormException {
    return getValueAt(rowNum, fieldName);
  }

  /**
   * Sets the value for the column.
   * 
   * @param value
   *          The value to be stored.
   * @param rowNum
   *          The row number.
   * @param colNum
   *          The column number.
   * @exception FormException
   */
  private void setValueAt (SystemValue value, int rowNum, int colNum) throws FormException {
    try {
      fieldData.setValueAt(value, rowNum, colNum);
    }
    catch (ArrayIndexOutOfBoundsException e) {
      String msg = "Invalid row " + rowNum;
      ELogger.log(Level.ERROR, msg, false);
      throw new FormException(msg);
    }
  }

  /**
   * Sets the value of the column.
   * 
   * @param localScriptColumnField
   *          This column.
   * @param value
   *          The value to be added.
   */
  public void setColumnValue(LocalScriptColumnField localScriptColumnField, Object value)
      throws FormException {
    if (value == null) {
      final SystemValue ph = null;
      setValueAt(ph, currentRow, localScriptColumnField.getColNo());
    }
    else {
      // Reuses the cell's existing SystemValue, so its type stays the one it was created with.
      SystemValue vh = getCurrentRowSystemValue(localScriptColumnField.getColNo());
      // A newly inserted row holds null cells until each column is first written.
      if (vh == null) {
        vh = localScriptColumnField.makeSystemValue();
        // Stores the new value in the cell first, then sets it below; both refer to the same
        // object.
        setValueAt(vh, currentRow, localScriptColumnField.getColNo());
      }
      vh.setInternalValue(value);
    }
  }

  /**
   * Gets the column index.
   * 
   * @param fieldName
   *          This field, in the local table.
   * @return The column number.
   * @exception FormException
   */
  private int getColumnNumber (String fieldName) throws FormException {
    // Column names are matched exactly, including case.
    final ColumnDef col = columns.get(fieldName);
    if (col == null) {
      final String msg = "Invalid column " + fieldName;
      ELogger.log(Level.ERROR, msg, false);
      throw new FormException(msg);
    }
    return col.getColNo();
  }

  /**
   * Returns the resource value of the <code>SystemValue</code>.
   * 
   * @param colNo
   *          The column number.
   * @return The value, if any.
   * @exception FormException
   */
  public Object getCurrentRowValue (int colNo) throws FormException {
    SystemValue sv = getCurrentRowSystemValue(colNo);
    // A null cell gives null, not an exception.
    return sv == null ? null : sv.getResourceValue();
  }

  /**
   * Looks up the column's value based on the current row.
   * 
   * @param colNo
   *          The column number.
   * @return The value, if any.
   * @exception FormException
   */
  public SystemValue getCurrentRowSystemValue (int colNo) throws FormException {
    try {
      // With current row -1, as after a reset or on an empty table, this throws and is reported as
      // "Invalid row -1".
      return (SystemValue) fieldData.getValueAt(currentRow, colNo);
    }
    catch (ArrayIndexOutOfBoundsException e) {
      String msg = "Invalid row " + currentRow;
      ELogger.log(Level.ERROR, msg, false);
      throw new FormException(msg);
    }
  }
  
  /**
   * @return number of rows in the table
   */
  private int getNumberOfRows() {
    // Counts every model row, including rows removed from the effective rows.
    return fieldData.getRowCount();
  }
  
  /**
   * Removes the row from the effective rows.
   * 
   * @param internalRow The row to be deleted
   * @exception FormException
   */
  public void deleteCurrentRow(int internalRow) throws FormException {
    // The Integer wrapper makes this remove by value, not by list position. The model row stays,
    // so other row numbers do not shift. The current row is left unchanged.
    sortedRowNumbers.remove(new Integer(internalRow));
  }

  /**
   * Add a row to the current table.
   * 
   * @param empty
   *          If this row should be empty.
   * @param addRowsEventFplCommand
   *          Add rows command, or not.
   * @exception FormException
   */
  public void insertRow(boolean empty, int addRowsEventFplCommand)
      throws FormException {

    // add row to table
    fieldData.addRow(new Vector(0));
    // Make current row the row we've added.
    currentRow = fieldData.getRowCount() - 1;
    // Add row to effective rows.
    sortedRowNumbers.add(Integer.valueOf(currentRow));

  }

  /**
   * Clear the table.
   */
  public void resetTableData() {
    // Discards all rows and any earlier sort order.
    fieldData = new DefaultTableModel(0, columns.size());
    sortedRowNumbers = new ArrayList<Integer>();
    currentRow = -1;
  }

  /**
   * Determines if row is 'empty'. Not currently used for a local table, so just
   * answer false.
   * 
   * @param effectiveRow
   *          The given row.
   * @return Result of test (always false).
   */
  public boolean rowIsEmpty(int effectiveRow) {
    return false;
  }
  
  /**
   * @param internalRow row to check is valid for the table
   * @return true if the row exists else false.
   */
  public boolean isRowValid(int internalRow) {
    // Checks model bounds only, so a row dropped by deleteCurrentRow still counts as valid.
    if (internalRow < 0 || internalRow >= getNumberOfRows()){
      return false;
    }
    return true;
  }

  /**
   * Mark a row as not for deletion. Does nothing for a local table.
   * 
   * @param currentRow
   *          The given row.
   */
  public void rowNotMarkedForDeletion(int currentRow) {
    // do nothing
  }

  /**
   * Mark a row for deletion. Does nothing for a local table.
   * 
   * @param currentRow
   *          The given row.
   */
  public void rowMarkedForDeletion(int currentRow) {
    // do nothing
  }

  /**
   * Clear a row. Does nothing for a local table.
   * 
   * @param currentRow
   *          The given row.
   */
  public void unsetRowEmptyCommand(int currentRow) {
    // do nothing
  }

  /**
   * Set a row empty. Does nothing for a local table.
   * 
   * @param currentRow
   *          The given row.
   */
  public void setRowEmptyCommand(int currentRow) {
    // do nothing
  }

  /**
   * Mark a row as not for selection. Does nothing for a local table.
   * 
   * @param currentRow
   *          The given row.
   */
  public void rowNotMarkedForSelection(int currentRow) {
    // do nothing
  }

  /**
   * Mark a row for selection. Does nothing for a local table.
   * 
   * @param currentRow
   *          The given row.
   */
  public void rowMarkedForSelection(int currentRow) {
    // do nothing
  }

  /**
   * Gets the row count.
   * 
   * @return The row count total.
   */
  public int getNumberOfEffectiveRows() {
    // Excludes rows removed by deleteCurrentRow. For example, 3 inserted and 1 deleted gives 2,
    // while the model still has 3.
    return sortedRowNumbers.size();
  }

  /**
   * Determines all the column fields and keys them by name. For the
   * local table, these were already saved in the holder and only need to be
   * looked up again by column name.
   * 
   * @return The set of fields.
   */
  public Map<String, ScriptField> getColumnsByName()  {
    final Map<String, ScriptField> cols = new HashMap<String, ScriptField>();
    for (String colName : columns.keySet()) {
      // Looks up the holder by the column key as stored here. The holder keys columns by their
      // upper-cased names, so a key in any other case gives null.
      final ScriptField sf = holder.getLocalScriptField(colName);
      cols.put(colName, sf);
    }
    return cols;
  }

  /**
   * Gets the prefix for all column variable names, so that they can be looked
   * up again.
   * 
   * @return The prefix.
   */
  public String getTableColumnPrefix() {
    // The same value as getTableName.
    return tableName;
  }

  /**
   * Get the (unique) table variable name.
   * 
   * @return The table name.
   */
  public String getTableName() {
    return tableName;
  }

  /**
   * Sorts the effective rows using TableSorter and makes the first sorted
   * row the current row.
   * @param columns names of the columns to sort on
   * @param sortDirections direction of each, i.e. sort asc or desc.
   */
  public void sortOnColumns(Vector<String> columns, boolean[] sortDirections)
      throws FormException {

    // Get the row numbers array, then sort it
    final int[] sortedIndicies = getSortedEffectiveTableRowsAsArray();

    // The array is read back after this call, so the sort must reorder it in place.
    TableSorter.sortIndexesByMultipleColumns(this, sortedIndicies, columns, sortDirections);

    // Store the row numbers in sorted order
    this.sortedRowNumbers = new ArrayList<Integer>();

    for (int sortedIndx : sortedIndicies)
      sortedRowNumbers.add(sortedIndx);

    // The first row in sorted order becomes current, or -1 when no effective rows remain.
    if (sortedRowNumbers.size() > 0) {
      currentRow = sortedRowNumbers.get(0);
    }
    else {
      currentRow = -1;
    }
  }

  /**
   * (non-Javadoc)
   * @param b
   * @throws FormException
   * @see
   * com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface#notifyScrollToTop
   * (boolean)
   */
  public void notifyScrollToTop(boolean b) throws FormException
  {
    // Ignore!
  }

}
