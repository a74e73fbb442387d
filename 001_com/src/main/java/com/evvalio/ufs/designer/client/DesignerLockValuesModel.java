/*
 * Table model listing designer locks, one row per lock, with user, session, item and timestamp
 * columns. The item column is resolved on every read through DesignerState's entity types.
 * setUserLocks swaps the whole array and tells listeners to redraw every row.
 */
package com.evvalio.ufs.designer.client;

import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.DesignerLock;
import com.evvalio.ufs.designer.server.entities.Entity;

import javax.swing.table.AbstractTableModel;

public class DesignerLockValuesModel extends AbstractTableModel {

  private DesignerLock[] locks;

  /**
   * These column constants follow the order of columnHeaders, so changing one needs the other
   * changed to match.
   */
  private static final int USER = 0;
	private static final int SESSION = 1;
  private static final int NAME = 2;
  private static final int TIMESTAMP = 3;
	
	private static final String[] columnHeaders = new String[] { "User", "Session", "Item", "Timestamp" };
	

  public DesignerLockValuesModel(DesignerLock[] locks) {
    super();

    this.locks = locks;
  }

	public void setUserLocks(DesignerLock[] locks) {
    this.locks = locks;

		fireTableDataChanged();  	
  }

  public int getRowCount() {
    // A null array gives an empty table rather than throwing.
    return (locks == null ? 0 : locks.length);
  }

	public int getColumnCount() {
		return columnHeaders.length;
	}

	public String getColumnName(int col) {
		return columnHeaders[col];
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// rowIndex must lie within the array; any column index outside 0 to 3 returns null.
		DesignerLock value = locks[rowIndex];
		
		switch( columnIndex ) {
		case USER :
      return value.getUserId();
		case SESSION:
      return value.getSessionId();
		case NAME:
		  Entity entity = value.getEntity();
	    EntityType type = DesignerState.inst().entityTypes().getTypeForEntity(entity);
	    return type.getIdentityString(entity);
    case TIMESTAMP: 
      return value.getTimeStamp();
    };

		return null;
  }

  public DesignerLock getLock(int row) {
    return locks[row];
  }
}
