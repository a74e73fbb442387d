/*
 * Abstract Swing table model that subclasses fill cell by cell through addRowItemFromSource.
 */
package com.evvalio.ufs.mapping;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.resources.RuntimeSource;

import javax.swing.table.DefaultTableModel;

public abstract class TableData extends DefaultTableModel{

  /**
   * The runtime source argument is not stored, and super() starts an empty model with no rows or
   * columns.
   */
  public TableData(RuntimeSource runtimeSource){
    super();
  }

  /**
   * Adds an item coming from DB source.
   *
   */
  public abstract void addRowItemFromSource(RuntimeSource runtimeSource,
                                            int rowNum, int colNum,
                                            Object value) throws FormException;

  /**
   * stampa contenuto tabella
   */
 public String toString() {
    return super.toString();
  }

}
