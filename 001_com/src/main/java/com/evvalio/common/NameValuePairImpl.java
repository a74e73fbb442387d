package com.evvalio.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class NameValuePairImpl implements NameValuePair, Serializable
{
	private String name;
	private String value;

	public NameValuePairImpl(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * The name, as a tree or list shows the pair (an adapter node of the resource editor's tree
	 * shows its adapter's name, "<default>" for the empty one).
	 */
	public String toString()
	{
		return name;
	}

	/**
	 * A later pair with the same name replaces an earlier one.
	 */
	public static HashMap<String, String> convertListToHashMap(List<NameValuePair> pairs)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		for (NameValuePair pair : pairs)
		{
			map.put(pair.getName(), pair.getValue());
		}
		return map;
	}

	public static String[] getValues(NameValuePair[] pairs)
	{
		String[] values = new String[pairs.length];
		for (int i = 0; i < pairs.length; i++)
		{
			values[i] = pairs[i].getValue();
		}
		return values;
	}
}
