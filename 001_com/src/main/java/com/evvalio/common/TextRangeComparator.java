package com.evvalio.common;

import java.util.Comparator;

/**
 * Comparator class to handle comparisons of objects which contain a text range.
 * 
 */
public class TextRangeComparator implements Comparator<TextRange>
{
	public enum Direction
	{
		FORWARDS, BACKWARDS;
	}

	private Direction direction;

	public TextRangeComparator(Direction direction)
	{
		this.direction = direction;
	}

	/**
	 * Only start positions are compared; BACKWARDS puts the highest start first. Equal starts
	 * compare as 0.
	 */
	public int compare(TextRange o1, TextRange o2)
	{
		final boolean comp = o1.getStart() > o2.getStart();
		if (!comp && !(o2.getStart() > o1.getStart()))
		{
			return 0;
		}
		return comp && direction == Direction.FORWARDS
				|| !comp && direction == Direction.BACKWARDS ? 1 : -1;
	}

}
