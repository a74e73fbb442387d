/*
 * Iterates a half-open range of display row positions, turning each into an internal row id and,
 * when asked, making it the table's current row. The row that is current at construction is
 * remembered. Callers can put it back with restoreCurrentRow after iterating or after moving the
 * position with setNextDisplayRowIndex. Subclasses set the range and may replace the
 * display-to-internal mapping.
 */
package com.evvalio.ufs.runtime.runtimeControls.tableControl.iterators;

import com.evvalio.ufs.runtime.ControlUserState;
import com.evvalio.ufs.runtime.FormUserState;
import com.evvalio.ufs.runtime.runtimeControls.tableControl.CommonTableRuntimeControl;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates through the rows of a table. The actual iteration depends on the
 * value of firstDisplayRowId and stopDisplayRowIndex in the constructor.
 */
public class RowIterator implements Iterator<Integer>
{
	protected CommonTableRuntimeControl commonTableRuntimeControl;
    protected FormUserState userState;
    protected ControlUserState state;
    protected int nextDisplayRowIndex = 0;
    protected int stopDisplayRowIndex = 0;
    protected int saveCurrentRow;
    protected boolean setCurrentRow;

    public RowIterator(FormUserState userState, CommonTableRuntimeControl commonTableRuntimeControl, ControlUserState state, int firstDisplayRowId,int stopDisplayRowIndex,boolean setCurrentRow)
    {
        this.commonTableRuntimeControl = commonTableRuntimeControl;
        this.userState = userState;
        this.state = state;
        this.setCurrentRow = setCurrentRow;
        this.nextDisplayRowIndex = firstDisplayRowId;
        this.stopDisplayRowIndex = stopDisplayRowIndex;
        // Captured before any next() call can move the current row; restoreCurrentRow returns to
        // this value.
        saveCurrentRow = commonTableRuntimeControl.getCurrentInternalRowId(userState);
    }

    public boolean hasNext()
    {
    	// The stop index is exclusive: a first index of 2 and a stop of 5 yield display rows 2, 3
    	// and 4.
    	return nextDisplayRowIndex < stopDisplayRowIndex;
    }

    public Integer next()
    {
    	if(!hasNext())
    	{
    		throw new NoSuchElementException();
    	}
        // Post-increment: the current position is mapped first, then the cursor advances.
        int nextRow = getInternalRowId(nextDisplayRowIndex++);
        
        if(setCurrentRow)
        {
        	// This changes the table's current row, which is why restoreCurrentRow exists.
        	commonTableRuntimeControl.setCurrentRowNoException(userState, nextRow);
        }
        return nextRow;
    }
    
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    public int getNextDisplayRowIndex()
	{
		return nextDisplayRowIndex;
	}

	/**
     * If you are not guaranteed that the nextDisplayRowIndex is a valid row, make
     * sure you restoreCurrentRow().
     */
    public void setNextDisplayRowIndex(int nextDisplayRowIndex)
	{
		this.nextDisplayRowIndex = nextDisplayRowIndex;		
	}

    public void restoreCurrentRow()
    {

        commonTableRuntimeControl.setCurrentRowNoException(userState, saveCurrentRow);

    }
    
    protected int getInternalRowId (int displayRowId)
    {
		return commonTableRuntimeControl.getInternalRowId(userState,displayRowId);
    }
}
