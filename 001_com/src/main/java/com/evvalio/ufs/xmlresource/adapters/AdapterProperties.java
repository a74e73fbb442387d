package com.evvalio.ufs.xmlresource.adapters;

import com.evvalio.common.TypedProperties;

import java.util.HashMap;

/**
 * Base of the adapter property wrappers: typed accessors over the adapter's property map plus the
 * debug setting every adapter has.
 */
public class AdapterProperties extends TypedProperties
{
	private static final String DEBUG = "DEBUG";

	public AdapterProperties()
	{
		super();
	}

	public AdapterProperties(HashMap properties)
	{
		super(properties);
	}

	public boolean getDebug()
	{
		return getbooleanProperty(DEBUG, false);
	}

	public void setDebug(boolean debug)
	{
		setbooleanProperty(DEBUG, debug);
	}
}
