/*
 * Request-level state for a table that holds one saved internal row id, which reads as 0 until
 * saveCurrentRow is called.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl;

import com.evvalio.ufs.runtime.ControlRequestState;

public class TableControlRequestState extends ControlRequestState {
    private int internalRowId;

    public void saveCurrentRow(int internalRowId) {
        this.internalRowId = internalRowId;
    }
    public int getSavedCurrentRow() {
        return internalRowId;
    }

}
