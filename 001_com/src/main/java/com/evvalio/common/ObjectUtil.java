package com.evvalio.common;

public class ObjectUtil
{
	/**
	 * Returns TRUE if both objects are equal (or both null), FALSE otherwise.
	 */
	public static boolean areObjectsEqual(Object one, Object two)
	{
		if (one == null || two == null)
			return one == two;
		return one.equals(two);
	}
}
