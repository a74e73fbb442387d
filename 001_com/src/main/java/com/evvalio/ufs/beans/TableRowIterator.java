/*
 * Iterates a table's effective rows in sorted order, moving the wrapper's current row to each one
 * as next is called. The starting current row is saved in setup and restored when hasNext first
 * finds the rows exhausted. next returns a TableRowBean carrying the count of rows visited so far,
 * so the first row gives 1, not a table row index.
 */
package com.evvalio.ufs.beans;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;

import java.util.Iterator;

public class TableRowIterator implements Iterator 
{
	private RuntimeTableFieldWrapperInterface wrapper;
	private int currentRow;
	private int rows[]; 
	private int lastIterationNumber;
	private int holdCurrentRow;
		
	public TableRowIterator(RuntimeTableFieldWrapperInterface wrapper)
	{
		setup(wrapper);
	}
	
	public void remove(){}

	public boolean hasNext()
	{
	 if (currentRow <= lastIterationNumber) return true;
		
	 try
	 {
	   // Restores the current row saved in setup once iteration ends.
	   wrapper.setCurrentRow(holdCurrentRow);	 	
	 }
	 catch (FormException fe)
	 {	 	
	 	fe.printStackTrace();
	 }
	
	 return false;
	}
	
	public Object next()
	{
		if (currentRow <= lastIterationNumber)
		{
			try
			{
				wrapper.setCurrentRow(rows[currentRow]);
			}
			catch (FormException fe)
			{
				fe.printStackTrace();
			}
			
			currentRow++;	
		}
		
		// currentRow was already incremented, so with three rows the beans carry 1, 2 and 3.
		return new TableRowBean(currentRow);
	}

	private void setup(RuntimeTableFieldWrapperInterface wrapper)
	{
		this.wrapper = wrapper;
		this.currentRow = 0;
		this.rows = wrapper.getSortedEffectiveTableRowsAsArray();
		// An empty table gives -1 here, so hasNext is false from the start.
		this.lastIterationNumber = rows.length -1;
		this.holdCurrentRow = wrapper.getCurrentFieldRowNumber();
	}
}
