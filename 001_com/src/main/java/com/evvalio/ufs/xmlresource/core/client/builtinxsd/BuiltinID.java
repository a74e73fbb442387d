package com.evvalio.ufs.xmlresource.core.client.builtinxsd;

import com.evvalio.common.NameValuePairImpl;

/**
 * A built-in schema: its resource name in BuiltinXSDs and its namespace URI. The text form names
 * the schema in a resource and in the designer's lists.
 */
public class BuiltinID extends NameValuePairImpl
{
	public BuiltinID(String name, String uri)
	{
		super(name, uri);
	}

	public String toString()
	{
		return getName() + " (" + getValue() + ")";
	}
}
