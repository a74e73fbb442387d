package com.evvalio.ufs.kernel;

import com.evvalio.ufs.runtime.RuntimeTableFieldWrapperInterface;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts the row numbers of a table by the values of one or more columns.
 */
public class TableSorter
{
	/**
	 * Reorders rowNumbers in place: by the first column, rows with equal values by the next, and so
	 * on; rows equal in all columns keep their order. sortDirections[i] true sorts column i
	 * ascending. Empty values sort before all others.
	 */
	public static void sortIndexesByMultipleColumns(RuntimeTableFieldWrapperInterface table, int[] rowNumbers,
			List<String> columns, final boolean[] sortDirections) throws FormException
	{
		if (rowNumbers == null || columns == null || columns.isEmpty())
			return;
		final int columnCount = columns.size();
		// The values are read once, before sorting.
		final Object[][] keys = new Object[rowNumbers.length][columnCount];
		Integer[] order = new Integer[rowNumbers.length];
		for (int i = 0; i < rowNumbers.length; i++)
		{
			order[i] = Integer.valueOf(i);
			for (int c = 0; c < columnCount; c++)
			{
				SystemValue value = table.getSystemValueAt(rowNumbers[i], columns.get(c));
				keys[i][c] = value == null ? null : sortKey(value);
			}
		}
		Arrays.sort(order, new Comparator<Integer>()
		{
			public int compare(Integer a, Integer b)
			{
				for (int c = 0; c < columnCount; c++)
				{
					int result = compareKeys(keys[a.intValue()][c], keys[b.intValue()][c]);
					if (result != 0)
						return (sortDirections == null || c >= sortDirections.length || sortDirections[c]) ? result : -result;
				}
				return 0;
			}
		});
		int[] sorted = new int[rowNumbers.length];
		for (int i = 0; i < order.length; i++)
			sorted[i] = rowNumbers[order[i].intValue()];
		System.arraycopy(sorted, 0, rowNumbers, 0, sorted.length);
	}

	private static Object sortKey(SystemValue value)
	{
		Object o = value.getObject();
		if (o instanceof Comparable)
			return o;
		return value.getInternalValue();
	}

	@SuppressWarnings("unchecked")
	private static int compareKeys(Object a, Object b)
	{
		if (a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		if (a.getClass() == b.getClass())
			return ((Comparable<Object>) a).compareTo(b);
		return a.toString().compareTo(b.toString());
	}
}
