/*
 * Lays out table columns from the runtime source's fields, then stores row data in a Swing
 * DefaultTableModel with that many columns. The constructor runs setStructures first so the column
 * count is known when the model is built. Callers then fill cells with addRowItemFromSource and
 * translate a form field id to its column with tableDataFieldIdToColumnNumber.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.logging.ELogger;
import com.evvalio.ufs.runtime.resources.RuntimeFieldMapping;
import com.evvalio.ufs.runtime.resources.RuntimeSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Level;

public class TableDataDB implements Serializable{
  private DefaultTableModel objectsTable1;
  /**
   * maps a field id to a table column
   */
  private HashMap<Integer,Integer> tableDataFieldIdToColumn = new HashMap<Integer,Integer>();
  /**
   * maps a table column to a source field id
   */
  private ArrayList<String> columnToSourceFieldId = new ArrayList<String>();
  private int numberOfColumns;
  private boolean uniKey = false;

  public static final int FIELD_ID_NOT_IN_THIS_TABLE = -99;

  public TableDataDB(RuntimeSource runtimeSource){
    setStructures(runtimeSource);
    objectsTable1 = new DefaultTableModel(0,numberOfColumns);
  }

  /**
   * Adds an item coming from DB source, appending a new row when needed.
   *
   */
  public void addRowItemFromSource(RuntimeSource runtimeSource, int rowNum, int colNum, Object value) throws FormException
  {
    if (objectsTable1 == null){
      String message = " Objects Table1 can not be null. ";
      ELogger.log(Level.ERROR, message, true);
      throw new FormException(message);
    }
    DefaultTableModel dtm = objectsTable1;
    // Only one row is appended per call, so rows must arrive in order. With 2 rows, rowNum 2 adds
    // row 2, but rowNum 4 adds one row and setValueAt then fails on the missing index.
    if (objectsTable1.getRowCount() <= rowNum) objectsTable1.addRow(new Vector());
    objectsTable1.setValueAt(value, rowNum, colNum);
  }

  /**
   * Removes row with passed idx.
   *
   */
  public void removeRow(int idx){
    if (objectsTable1 != null){
      objectsTable1.removeRow(idx);
    }
  }

  public DefaultTableModel getObjectsTable1(){
    return objectsTable1;
  }

  /*
   *  this sets the structures used to describe the structure of the table
   */
  private void setStructures(RuntimeSource runtimeSource)
  {
    int columnCount = 0;
    Iterator iter = runtimeSource.getSource().getSourceFields().iterator();
    while (iter.hasNext())
    {
      SourceField sf = (SourceField) iter.next();
      // Non-persistent fields get no column. A persistent unique-key field sets uniKey even when
      // it has no mapping and so gets no column.
      if (!sf.isPersistent()) continue;
      if (sf.isUniqueKey()) uniKey = true;
      RuntimeFieldMapping runtimeFieldMapping = runtimeSource.getRuntimeFieldMapping(sf);
      if (runtimeFieldMapping == null) continue;

      // Columns are numbered in field order, counting only the kept fields. For example,
      // persistent mapped A, non-persistent B and persistent mapped C give A column 0 and C column
      // 1.
      Integer colNum = new Integer (columnCount);
      String sfId = sf.getSourceFieldId();
      Integer fIf = Integer.valueOf ( runtimeFieldMapping.getRuntimeField().getFormField().getFieldId() );
      // If two fields map to the same form field id, the later put replaces the earlier column,
      // while the list keeps both entries.
      tableDataFieldIdToColumn.put(fIf, colNum);
      columnToSourceFieldId.add(sfId);
      columnCount ++;
    }
    numberOfColumns = columnCount;
  }

  /**
   * columnToSourceFieldId
   *
   * @return ArrayList
   */
  public ArrayList<String> getColumnToSourceFieldId()
  {
    return columnToSourceFieldId;
  }

  // Restituisce il numero di colonna corrispondente al fieldId
  public int tableDataFieldIdToColumnNumber(int fId)
  {
    // Returns FIELD_ID_NOT_IN_THIS_TABLE, which is -99, when the form field id has no column.
    int result = FIELD_ID_NOT_IN_THIS_TABLE;
    Integer wrappedColNum = tableDataFieldIdToColumn.get(fId);
    if (wrappedColNum != null)
    {
      result = wrappedColNum.intValue();
    }
    return result;
  }

  public boolean hasUniKey() { return uniKey; }

}
