package com.evvalio.common;

/**
 * This class is used to collect character information. For using it, please create
 * a new instance of this class with the constructor, then you can use append() function
 * to append string information to this buffer instance. When you want to get the string
 * information stored in the buffer, just invoke toString() function. When the capacity
 * of the buffer reaches the max capacity, the buffer will start from the beginning of its
 * inner data, and "append" the later one to fill the empty space.
 */
public class RollingStringBuffer
{
    /**
     * start and end stay within 0..maxCapacity. start stays 0 until the first wrap; after it start
     * equals end and the oldest character sits at start.
     */
    private int maxCapacity;
    private int start;
    private int end;
    private StringBuilder builder;

    /**
     * The constructor of the buffer.
     * @param maxCapacity: the max capacity of the buffer.
     */
	public RollingStringBuffer(int maxCapacity)
	{
		this(maxCapacity, 16);
	}

	/**
	 * The constructor of the buffer.
	 * @param maxCapacity: the max capacity of the buffer.
	 * @param initCapacity: the init capacity of the buffer.
	 */
	public RollingStringBuffer(int maxCapacity, int initCapacity)
	{
		builder = new StringBuilder(initCapacity);
		this.maxCapacity = maxCapacity;
		start = 0;
		end = 0;
	}

	/**
	 * Add a string to the buffer.
	 * @param str: input string to be appended.
	 */
	public void append(String str)
	{
		if (str == null)
			return;
		if (str.length() > maxCapacity)
			str = str.substring(str.length() - maxCapacity);
		// Example with maxCapacity 5 holding "abc": appending "defg" writes "de" at 3..5 and "fg"
		// at 0..2, leaving start = end = 2, so toString gives "cdefg".
		int spaceAtEnd = maxCapacity - end;
		int spaceRequiredAtStart = str.length() - spaceAtEnd;
		if (spaceRequiredAtStart <= 0)
		{
			int newEnd = end + str.length();
			builder.replace(end, newEnd, str);
			end = newEnd;
			// once wrapped, the oldest data begins right after the newest
			if (start != 0)
				start = newEnd;
		}
		else
		{
			builder.replace(end, maxCapacity, str.substring(0, spaceAtEnd));
			builder.replace(0, spaceRequiredAtStart, str.substring(spaceAtEnd));
			start = spaceRequiredAtStart;
			end = start;
		}
	}

	/**
	 * Gives current data in the buffer.
	 * @return the data in the buffer.
	 */
	public String toString()
	{
		// end is 0 only while empty, and end > start only before the first wrap.
		if(end > start || end==0)
		{
			return builder.substring(start, end);
		}
		else
		{
			return builder.substring(start) + builder.substring(0, end);
		}
	}
}
