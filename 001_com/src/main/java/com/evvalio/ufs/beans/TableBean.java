package com.evvalio.ufs.beans;

import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;
import com.evvalio.ufs.runtime.logging.ELogger;

import java.util.Collection;

import org.apache.log4j.Level;

/**
 * Presents a runtime table wrapper as bean properties: name, row and column counts, the current
 * row and an iterable row collection.
 */
public class TableBean implements Comparable 
{
	private RuntimeTableFieldWrapperInterface wrapper;
	
	public TableBean(RuntimeTableFieldWrapperInterface wrapper)
	{
		this.wrapper = wrapper;
	}
	
	public String getName()
	{
		return wrapper.getTableName();
	}
	
	/**
	 * Builds a new collection over the wrapper on every call.
	 */
	public Collection getTableRows()
	{
		return new TableRowCollection(wrapper);
	}	
	
	public int compareTo(Object field)
	{
		return getName().compareTo(((TableBean)field).getName());
	}
	
	public int getRowcount()
	{
		return wrapper.getNumberOfEffectiveRows();
	}
	
	public int getColumncount()
	{
		return wrapper.getColumnsByName().size();
	}
	
	public int getCurrentrow()
	{
		return wrapper.getCurrentFieldRowNumber();
	}
	
	public void setCurrentrow(int row)
	{
		// A rejected row number is logged as an error and not rethrown, so callers get no signal
		// that the current row stayed unchanged.
		try
		{
			wrapper.setAndHoldCurrentRow(row);
		}
		catch (FormException e)
		{
			ELogger.log(
				Level.ERROR, 
				"Invalid attempt to set current row " + row + " for table " + getName(), true);
		}
	}
}
