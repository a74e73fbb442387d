package com.evvalio.common;

import java.io.Serializable;

/**
 * An id and the value shown for it; lists and combo boxes show the value.
 */
public class IdValuePairImpl<T, Y> implements IdValuePair<T, Y>, Serializable
{
	private T id;
	private Y value;

	public IdValuePairImpl(T id, Y value)
	{
		this.id = id;
		this.value = value;
	}

	public T getId()
	{
		return id;
	}

	public void setId(T id)
	{
		this.id = id;
	}

	public Y getValue()
	{
		return value;
	}

	public void setValue(Y value)
	{
		this.value = value;
	}

	public String toString()
	{
		return value == null ? "" : value.toString();
	}

	/**
	 * @return the pair whose id equals the given id, or null when there is none
	 */
	public static IdValuePair findIdValuePair(IdValuePair[] pairs, Object id)
	{
		if (pairs != null)
		{
			for (IdValuePair pair : pairs)
			{
				if (pair.getId() == null ? id == null : pair.getId().equals(id))
					return pair;
			}
		}
		return null;
	}
}
