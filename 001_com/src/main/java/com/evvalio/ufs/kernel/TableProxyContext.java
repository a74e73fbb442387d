/*
 * Groups the row numbers and column field ids of a table with a current row index and column
 * index. equals and hashCode both cover all four fields, so two contexts with equal vectors and
 * indexes match as map or set keys.
 */
package com.evvalio.ufs.kernel;

import java.util.Vector;

public class TableProxyContext {

  /**
   * The vectors are kept by reference, so changing their contents later also changes equals and
   * hashCode results.
   */
  private Vector rowNums;
  private Vector colFieldIds;
  private int rowIndex;
  private int colIndex;

  public TableProxyContext(Vector rowNums, Vector colFieldIds, int rowIndex, int colIndex){
    this.rowNums = rowNums;
    this.colFieldIds = colFieldIds;
    this.rowIndex = rowIndex;
    this.colIndex = colIndex;
  }

  public Vector getRowNums(){
    return rowNums;
  }

  public Vector getColFieldIds(){
    return colFieldIds;
  }

  public int getRowIndex(){
    return rowIndex;
  }

  public int getColIndex(){
    return colIndex;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof TableProxyContext)) return false;

    final TableProxyContext tableProxyContext = (TableProxyContext) o;

    if (colIndex != tableProxyContext.colIndex) return false;
    if (rowIndex != tableProxyContext.rowIndex) return false;
    // Null-safe check: two null vectors count as equal, while a null and a non-null vector do not.
    if (colFieldIds != null ? !colFieldIds.equals(tableProxyContext.colFieldIds) : tableProxyContext.colFieldIds != null)
      return false;
    if (rowNums != null ? !rowNums.equals(tableProxyContext.rowNums) : tableProxyContext.rowNums != null) return false;

    return true;
  }

  @Override
  public int hashCode() {
    int result;
    result = (rowNums != null ? rowNums.hashCode() : 0);
    // Fields are folded with a factor of 29; for null vectors, rowIndex 2 and colIndex 3 this
    // gives ((0*29+0)*29+2)*29+3 = 61.
    result = 29 * result + (colFieldIds != null ? colFieldIds.hashCode() : 0);
    result = 29 * result + rowIndex;
    result = 29 * result + colIndex;
    return result;
  }

  /**
   * This is for debugging, could be useful elsewhere
   * @return - stringified table context
   */
  @Override
  public String toString(){
    StringBuffer sb = new StringBuffer();
    sb.append("\nrowNums = " + rowNums);
    sb.append("\ncolFieldIds = " + colFieldIds);
    sb.append("\nrowIndex = " + rowIndex);
    sb.append("\ncolIndex = " + colIndex);
    return sb.toString();
  }
}
