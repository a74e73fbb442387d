package com.evvalio.ufs.runtime.local;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.HeadlessUserState;
import com.evvalio.ufs.runtime.RuntimeHeadless;

/**
 * A single column field in a <code>LocalTable</code>.
 */

@SuppressWarnings("all")
public class LocalScriptColumnField extends LocalScriptField
{
  /**
   * The table this field is a member of.
   */
  private LocalTable localTable;
  /**
   * The column index.
   */
  private int colNo;

  /**
   * Constructor
   * 
   * @param localTable
   *          The table this field is a member of.
   * @param col
   *          The column's definition.
   * @param name
   *          The column's name.
   */
  public LocalScriptColumnField (LocalTable localTable, ColumnDef col, String name) {
    // A column field takes its input type from the column definition.
    super(col.getType(), name);
    // The column index is fixed when the field is created.
    colNo = col.getColNo();
    this.localTable = localTable;
  }

  /* (non-Javadoc)
   * @see com.evvalio.ufs.runtime.ScriptField#getValue
   */
  public Object getValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
    // The value depends on the table's current row. With no current row (-1) this throws a
    // FormException.
    return localTable.getCurrentRowValue(colNo);
  }

  /* (non-Javadoc)
   * @see com.evvalio.ufs.runtime.ScriptField#resetValue
   */
  public void resetValue(RuntimeHeadless headless, HeadlessUserState userState) throws FormException {
    setValue(null, null, null);
  }

  /* (non-Javadoc)
   * @see com.evvalio.ufs.runtime.ScriptField#setValue
   */
  public void setValue(RuntimeHeadless headless, HeadlessUserState userState, Object value) throws FormException {
    // Writes into the table's current row, not into a value held by this field.
    localTable.setColumnValue(this, value);
  }

  /**
   * Return the column number.
   * 
   * @return the colNo
   */
  public int getColNo() {
    return colNo;
  }

}
