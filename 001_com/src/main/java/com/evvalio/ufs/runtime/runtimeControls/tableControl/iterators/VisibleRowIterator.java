/*
 * Limits iteration to the table's visible window of display rows, using the base
 * display-to-internal mapping.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl.iterators;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.CommonTableRuntimeControl;

/**
 * Iterator that returns only the visible rows of a table.
 */
public class VisibleRowIterator extends RowIterator
{
    public VisibleRowIterator(FormUserState userState, CommonTableRuntimeControl commonTableRuntimeControl, ControlUserState state, boolean setCurrentRow)
    {   
    	super(userState, commonTableRuntimeControl, state, 0,0,setCurrentRow);
        int totalRowCount = commonTableRuntimeControl.getTotalNumberOfRows(userState); 
        // An empty table keeps the inherited 0..0 range and yields nothing.
        if (totalRowCount != 0) 
        {
        	this.nextDisplayRowIndex = commonTableRuntimeControl.findFirstVisibleDisplayRowId(userState, state);
        	// The last visible id is inclusive, so one is added to get the exclusive stop: first
        	// 10 and last 19 give rows 10 to 19.
        	this.stopDisplayRowIndex = commonTableRuntimeControl.calculateLastVisibleDisplayRowId(userState, state) + 1;
        }
    }
}
