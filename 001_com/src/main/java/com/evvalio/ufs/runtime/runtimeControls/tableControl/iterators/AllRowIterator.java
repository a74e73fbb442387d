/*
 * Walks every effective row of a table and returns internal row ids in sorted display order.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl.iterators;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.CommonTableRuntimeControl;

/**
 * Version of RowIterator that iterates all rows in the table.
 */
public class AllRowIterator extends RowIterator
{    
	
    public AllRowIterator(FormUserState userState, CommonTableRuntimeControl tableFieldRuntimeControl, ControlUserState state, boolean setCurrentRow)
    {   
    	super(userState, tableFieldRuntimeControl, state, 0,0,setCurrentRow);
        int totalRowCount =tableFieldRuntimeControl.getTableWrapper(userState).getNumberOfEffectiveRows();
        // With zero rows the inherited 0..0 range stays, so hasNext is false at once. Otherwise
        // the half-open range covers display rows 0 to count-1.
        if (totalRowCount != 0) 
        {
        	this.nextDisplayRowIndex = 0;
        	this.stopDisplayRowIndex = totalRowCount;
        }
    }

	/**
	 * Maps a display position through the wrapper's sort order, replacing the base lookup.
	 */
	protected int getInternalRowId (int displayRowId)
	{
		return commonTableRuntimeControl.getTableWrapper(userState).getSortedRowNumber(displayRowId);
	}
}
