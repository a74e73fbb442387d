package com.evvalio.ufs.beans;

import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;

import java.util.AbstractCollection;
import java.util.Iterator;

/**
 * The rows of a runtime table as a collection for page beans (JSP iteration): iterating moves the
 * table's current row to each effective row in sorted order (see TableRowIterator).
 */
public class TableRowCollection extends AbstractCollection
{
	private RuntimeTableFieldWrapperInterface wrapper;

	public TableRowCollection(RuntimeTableFieldWrapperInterface wrapper)
	{
		this.wrapper = wrapper;
	}

	public Iterator iterator()
	{
		return new TableRowIterator(wrapper);
	}

	public int size()
	{
		return wrapper.getSortedEffectiveTableRowsAsArray().length;
	}
}
