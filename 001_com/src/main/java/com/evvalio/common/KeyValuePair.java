package com.evvalio.common;

/**
 * A key and its value, both open to change in place.
 */
public class KeyValuePair
{
	public String key;
	public String value;

	public KeyValuePair(String key, String value)
	{
		this.key = key;
		this.value = value;
	}
}
