package com.evvalio.ufs.runtime.local;

import com.evvalio.ufs.configuration.FieldInputType;

/**
 * A single column in a set of columns. It remembers its index number.
 */

public class ColumnDef
{
  /**
   * The column's input type.
   */
  private FieldInputType type;
  /**
   * The column's index number.
   */
  private int colNo;

  /**
   * Constructor.
   * 
   * @param type
   *          The column's input type.
   * @param colNo
   *          The column's index number.
   */
  public ColumnDef(FieldInputType type, int colNo) {
    // colNo indexes the LocalTable's data model, so it must lie between 0 and the column count
    // minus 1.
    this.type = type;
    this.colNo = colNo;
  }

  /**
   * Getter.
   * 
   * @return The column's input type.
   */
  public FieldInputType getType() {
    return type;
  }

  /**
   * Getter.
   * 
   * @return The column's index number.
   */
  public int getColNo() {
    return colNo;
  }

}
