/*
 * Answers prefix-to-URI lookups for XPath from an array of XMLNamespace; entries with a null
 * prefix are skipped, a repeated prefix keeps the last URI, and an unknown prefix returns null.
 */
package com.evvalio.xml;

import java.util.HashMap;
import java.util.Map;

public class XMLNamespaceResolver implements XPathNamespaceResolver
{
	private Map prefixToNamespace;
	
	public XMLNamespaceResolver(XMLNamespace[] namespaces)
	{
		prefixToNamespace = new HashMap();
		addNamespaces(namespaces);
	}

	public void addNamespaces(XMLNamespace[] namespaces)
	{
		for (int i = 0; i < namespaces.length; i++)
		{
			XMLNamespace namespace = namespaces[i];
			if ( namespace.getPrefix() != null )
			{
				prefixToNamespace.put(namespace.getPrefix(), namespace.getNamespaceUri());
			}
		}
	}

	public String getNamespaceURI(String prefix)
	{
		return (String)prefixToNamespace.get(prefix);
	}
}
