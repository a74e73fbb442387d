package com.evvalio.common;

import java.util.Collection;

/**
 * A range of character indexes in a text. Both the start and the end index are part of the range,
 * as with the parser's token start and stop indexes.
 */
public class TextRange
{
	private int start;
	private int end;

	public TextRange(int start, int end)
	{
		this.start = start;
		this.end = end;
	}

	public int getStart()
	{
		return start;
	}

	public void setStart(int start)
	{
		this.start = start;
	}

	public int getEnd()
	{
		return end;
	}

	public void setEnd(int end)
	{
		this.end = end;
	}

	/**
	 * @return the number of characters in the range, the end included
	 */
	public int getLength()
	{
		return end - start + 1;
	}

	public boolean includes(int index)
	{
		return index >= start && index <= end;
	}

	/**
	 * @return true when the whole range lies before the index
	 */
	public boolean isBefore(int index)
	{
		return end < index;
	}

	/**
	 * @return the range from the lowest start to the highest end of the ranges, or null when there
	 *         are none
	 */
	public static TextRange minmax(Collection<TextRange> ranges)
	{
		TextRange minmax = null;
		for (TextRange range : ranges)
		{
			if (minmax == null)
				minmax = new TextRange(range.getStart(), range.getEnd());
			else
			{
				minmax.setStart(Math.min(minmax.getStart(), range.getStart()));
				minmax.setEnd(Math.max(minmax.getEnd(), range.getEnd()));
			}
		}
		return minmax;
	}

	public String toString()
	{
		return "[" + start + "," + end + "]";
	}
}
