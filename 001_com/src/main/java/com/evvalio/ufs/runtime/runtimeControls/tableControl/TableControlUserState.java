package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.RuntimeControl;

import java.util.HashMap;

/**
 * Runtime state of user interface for a table control, including the state kept for each row.
 */
public class TableControlUserState extends CommonTableUserState
{
    /**state for each row, keyed by internal row id*/
    private HashMap<Integer, ControlUserState> tableRowState = new HashMap<Integer, ControlUserState>();

    /**
     * Returns the stored state for the row, or makes one with runtimeControl.createState(false)
     * and keeps it when create is true. Otherwise returns null. runtimeControl is only used when a
     * state is made.
     */
    public ControlUserState getTableRowUserState(int internalRowId, boolean create, RuntimeControl runtimeControl)
    {
        ControlUserState state = tableRowState.get(internalRowId);
        if (state != null)
            return state;
        else if (create)
        {
            state = runtimeControl.createState(false);
            tableRowState.put(internalRowId, state);
            return state;
        }
        else
            return null;
    }

    /*
    * called when one of the rows in the table is removed
    */
    public void rowRemoved(int internalRowId)
    {
        // Removing an id that has no state does nothing.
        tableRowState.remove(internalRowId);
    }

    /**
     * Drops the state of every row. Later lookups with create set make fresh states.
     */
    public void clearRows()
    {
        tableRowState.clear();
    }
}
