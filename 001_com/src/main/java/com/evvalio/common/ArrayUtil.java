package com.evvalio.common;

import java.lang.reflect.Array;

/**
 * Static helpers for arrays of any type (see StringArrayUtil for String arrays).
 */
public class ArrayUtil
{
	public static boolean isNullOrEmpty(Object[] array)
	{
		return array == null || array.length == 0;
	}

	/**
	 * @return the index of the first element equal to the object (or null when it is null), or -1
	 */
	public static int indexOf(Object[] array, Object object)
	{
		for (int i = 0; i < array.length; i++)
		{
			if (ObjectUtil.areObjectsEqual(array[i], object))
				return i;
		}
		return -1;
	}

	public static int indexOf(char[] array, char c)
	{
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] == c)
				return i;
		}
		return -1;
	}

	public static boolean contains(Object[] array, Object object)
	{
		return indexOf(array, object) != -1;
	}

	/**
	 * Copies the first array and then the second into the destination, which must be long enough
	 * for both.
	 * @return the destination
	 */
	public static Object concat(Object dest, Object first, Object second)
	{
		int firstLength = Array.getLength(first);
		System.arraycopy(first, 0, dest, 0, firstLength);
		System.arraycopy(second, 0, dest, firstLength, Array.getLength(second));
		return dest;
	}

	/**
	 * @return a new array of the same component type and the given size, holding as many of the
	 *         original elements as fit
	 */
	public static Object resizeArray(Object array, int newSize)
	{
		Object resized = Array.newInstance(array.getClass().getComponentType(), newSize);
		System.arraycopy(array, 0, resized, 0, Math.min(Array.getLength(array), newSize));
		return resized;
	}

	/**
	 * @return count consecutive ints beginning with start
	 */
	public static int[] makeIntArray(int count, int start)
	{
		int[] ints = new int[count];
		for (int i = 0; i < count; i++)
			ints[i] = start + i;
		return ints;
	}

	public static boolean isIndexInBounds(Object[] array, int index)
	{
		return index >= 0 && index < array.length;
	}

	/**
	 * @return the elements' toString values; null elements stay null
	 */
	public static String[] toStringArray(Object[] array)
	{
		String[] strings = new String[array.length];
		for (int i = 0; i < array.length; i++)
			strings[i] = array[i] == null ? null : array[i].toString();
		return strings;
	}

	public static Object findFirstNonNull(Object[] array)
	{
		for (Object object : array)
		{
			if (object != null)
				return object;
		}
		return null;
	}
}
