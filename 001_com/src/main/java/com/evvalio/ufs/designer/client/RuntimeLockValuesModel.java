/*
 * Read-only table model with one row per server lock and four string columns. setUserLocks swaps
 * in a new array and fires a data-changed event so an attached table redraws. A null array shows
 * zero rows.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.server.Lock;

import javax.swing.table.AbstractTableModel;

/**
 *  Underlying model to show Runtime locks.
  */
public class RuntimeLockValuesModel extends AbstractTableModel {

  // Lock from the server for runtime lock panel
  private Lock[] locks;

  private static final int
    USER           = 0,
    RESOURCE_NAME  = 1,
    RESOURCE_ID    = 2,
    TIMESTAMP      = 3;

  private static final String[] columnHeaders = {"User/session", "Resource name", "Resource id", "Timestamp"};
  private static final Class[] columnClasses = {String.class, String.class, String.class, String.class};

  public RuntimeLockValuesModel(Lock[] locks) {
    this.locks= locks;
  }

  /**
   * Replaces the whole array at once; there is no per-row update.
   */
  public void setUserLocks(Lock[] locks) {
    this.locks = locks;
    fireTableDataChanged();
  }

  public Class getColumnClass(int col) {
    return columnClasses[col];
  }

  public int getColumnCount() {
    return columnHeaders.length;
  }

  public String getColumnName(int col) {
    return columnHeaders[col];
  }

  public int getRowCount() {
    return locks == null ? 0 : locks.length;
  }

  public Object getValueAt(int row, int col) {
    Lock value = locks[row];

    switch (col) {
      case USER: return value.getOwner();
      case RESOURCE_NAME: return value.getElementType();
      case RESOURCE_ID: return value.getElementName();
      // Keeps the first 19 characters of the timestamp's string form.
      case TIMESTAMP: return value.getTimeStamp().toString().substring(0, 19); // hack to get rid of ms
    }

    return null;
  }

  /**
   * Gives the Lock behind a view row using the same index as getValueAt, so callers can act on the
   * selection.
   */
  Lock getLock(int row) {
    return locks[row];
  }

  public boolean isCellEditable(int row, int col) {
    return false;
  }
}
