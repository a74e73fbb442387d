package com.evvalio.common;

import java.util.Properties;
import java.util.TreeSet;

/**
 * Properties whose keys have several levels, written in the file with dots between them
 * (e.g. <code>soapenv11.uri</code>).
 */
public class MultiLevelProperties extends Properties
{
	public static final String LEVEL_SEPARATOR = ".";

	/**
	 * @param levels the key's levels, outermost first
	 * @return the value stored under the joined key, or null
	 */
	public String getPropertyValue(String[] levels)
	{
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < levels.length; i++)
		{
			if (i > 0)
				key.append(LEVEL_SEPARATOR);
			key.append(levels[i]);
		}
		return getProperty(key.toString());
	}

	/**
	 * @return the distinct first levels of the keys, sorted
	 */
	public String[] getFirstLevelNames()
	{
		TreeSet<String> names = new TreeSet<String>();
		for (String key : stringPropertyNames())
		{
			int dot = key.indexOf(LEVEL_SEPARATOR);
			names.add(dot == -1 ? key : key.substring(0, dot));
		}
		return names.toArray(new String[names.size()]);
	}
}
