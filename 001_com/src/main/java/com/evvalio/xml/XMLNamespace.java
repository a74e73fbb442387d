/*
 * Pairs a namespace prefix with a URI and supplies static helpers to find an entry by prefix,
 * write and read comma-separated "prefix=uri" lists, and build or repair "d"-style prefixes.
 * makePrefixesUnique edits the given objects in place.
 */
package com.evvalio.xml;

import com.evvalio.common.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;

public class XMLNamespace
{
	private String namespaceUri;
	private String prefix;
	
	public XMLNamespace(String prefix,String namespaceURI)
	{
		super();
		this.prefix = prefix;
		this.namespaceUri = namespaceURI;
	}
	
	public String getNamespaceUri()
	{
		return namespaceUri;
	}

	public void setNamespaceUri(String namespaceUri)
	{
		this.namespaceUri = namespaceUri;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public boolean equals(Object o)
	{
		if (this == o){return true;}
		// The exact class is required, so a subclass instance never equals an XMLNamespace.
		if (o == null || o.getClass() != XMLNamespace.class) {return false;}
		final XMLNamespace namespace = (XMLNamespace)o;
		if ( !StringUtil.areStringsEqual(namespaceUri,namespace.namespaceUri)){return false;}
		if ( !StringUtil.areStringsEqual(prefix,namespace.prefix)){return false;}
		return true;
	}

	/**
	 * A null prefix prints as "null:uri" through string concatenation.
	 */
	public String toString()
	{
		return getPrefix() + ":" + getNamespaceUri();
	}
	
	/**
	 * Returns the first entry whose prefix matches, or null when none does.
	 */
	public static XMLNamespace findNamespace(XMLNamespace[] namespaces,String prefix)
	{
		for (int i = 0; i < namespaces.length; i++)
		{
			XMLNamespace xmlNamespace = namespaces[i];
			if ( StringUtil.areStringsEqual(prefix, xmlNamespace.getPrefix()))
			{
				return xmlNamespace;
			}
		}
		return null;
	}

	/**
	 * A null prefix is written as the bare URI: [(a,u1),(null,u2)] gives "a=u1,u2".
	 */
	public static String formatNSString(XMLNamespace[] namespaces)
	{
		StringBuffer namespaceStr = new StringBuffer();
		for (int i = 0; i < namespaces.length; i++)
		{
			XMLNamespace namespace = namespaces[i];
			if ( namespace.getPrefix() != null)
			{
				namespaceStr.append(namespace.getPrefix());
				namespaceStr.append('=');
			}
			namespaceStr.append(namespace.getNamespaceUri());
			if ( i < namespaces.length - 1)
			{
				namespaceStr.append(',');
			}
		}
		return namespaceStr.toString();
	}

	public static XMLNamespace[] parseNSString(String namespaceString)
	{
		ArrayList namespaces = new ArrayList();
		if ( !StringUtil.isStringNullOrEmpty(namespaceString))
		{
			// Every comma splits, so a URI holding ',' cannot round-trip; an empty middle segment,
			// as in "a=u,,b=v", yields a namespace with a null prefix and an empty URI, while
			// trailing commas are dropped by split.
			String[] namespaceStrs = namespaceString.split(",");
			for (int i = 0; i < namespaceStrs.length; i++)
			{
				String namespaceStr = namespaceStrs[i];
				String[] bits = namespaceStr.split("=", 2);
				// The text before the first '=' is the prefix and the rest the URI, which may
				// hold '='. Without '=' the text is the URI with a null prefix.
				if (bits.length == 2)
				{
					namespaces.add(new XMLNamespace(bits[0],bits[1]));
				}
				else
				{
					namespaces.add(new XMLNamespace(null,bits[0]));
				}
			}
		}

		return (XMLNamespace[])namespaces.toArray(new XMLNamespace[0]);
	}

	/**
	 * Prefixes follow position: "d" for the first, then "d1", "d2", the same as
	 * generateIndexedPrefix.
	 */
	public static XMLNamespace[] fromURIs(String[] namespaces)
	{
		XMLNamespace[] nsps = new XMLNamespace[namespaces.length];
		for (int i = 0; i < namespaces.length; i++)
		{
			String namespace = namespaces[i];
			String pr;
			if (i > 0)
			{
				pr = "d" + i;
			}
			else
			{
				pr = "d";
			}
			nsps[i] = new XMLNamespace(pr,namespace);
		}
		return nsps;
	}

	public static String generateIndexedPrefix(int index)
	{
		String prefix = "d";
		if (index != 0)
		{
			prefix = prefix + index;
		}
		return prefix;
	}

	/**
	 * Earlier entries keep their prefix; a clash or a null or empty prefix is retried with a
	 * numeric suffix. Example: ["a","a",null,null] becomes "a","a1","d","d1", because the index 0
	 * attempt only repeats the base and suffixes start at 1.
	 */
	public static void makePrefixesUnique(XMLNamespace[] nsps)
	{
		HashSet seenPrefixes = new HashSet();
		for (int i = 0; i < nsps.length; i++)
		{
			XMLNamespace nsp = nsps[i];
			String prefix = nsp.getPrefix();
			String origPrefix = prefix;
			int index = 0;
			while ( StringUtil.isStringNullOrEmpty(prefix) ||
					seenPrefixes.contains(prefix) )
			{
				prefix = tryToMakeUnique(origPrefix,index);
				index++;
			}
			seenPrefixes.add(prefix);
			nsp.setPrefix(prefix);
		}
	}

	/**
	 * A null or empty base becomes "d", and index 0 adds no suffix.
	 */
	private static String tryToMakeUnique(String prefix, int index)
	{
		if (StringUtil.isStringNullOrEmpty(prefix))
		{
			prefix = "d";
		}
		if (index > 0)
		{
			prefix = prefix + index;
		}
		return prefix;
	}
}
