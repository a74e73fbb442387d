/*
 * Maps namespace URIs back to prefixes, keeping the first prefix given for a URI, and can invent
 * unique prefixes for unknown URIs. getNamespaceResolver and toXMLNamespaceArray turn the map into
 * forward prefix-to-URI form, in HashMap order.
 */
package com.evvalio.xml;

import com.evvalio.common.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.namespace.QName;

public class XMLReverseNamespaceResolver
{
	/**
	 * The key is the URI and the value its prefix, which may be null.
	 */
	private HashMap namespaceses;
	
	public XMLReverseNamespaceResolver()
	{
		namespaceses = new HashMap();
	}
	
	public XMLReverseNamespaceResolver(XMLNamespace[] ns)
	{
		namespaceses = new HashMap();
		addNamespaces(ns);
	}
	
	public int getNamespaceCount()
	{
		return namespaceses.size();
	}
	
	public XMLNamespaceResolver getNamespaceResolver()
	{
		return new XMLNamespaceResolver(toXMLNamespaceArray());
	}
	
	public void addNamespace(String prefix, String uri)
	{
		addNamespace(prefix,uri,false);
	}
	
	/**
	 * Only an unmapped URI is stored, and a URI held with a null prefix counts as unmapped and is
	 * replaced. The argument prefix, possibly made unique, is returned even when the URI was
	 * already mapped to a different one.
	 */
	public String addNamespace(String prefix, String uri,boolean generateNewPrefix)
	{
		if (namespaceses.get(uri) == null)
		{
			if (generateNewPrefix)
			{
				String[] prefs = getExistingPrefixes();
				prefix = StringUtil.makeUniqueName(prefix,prefs,false,"{0}{1}");
			}
			namespaceses.put(uri,prefix);
		}
		return prefix;
	}
	
	public String reverseNamespaceLookup(String uri)
	{
		return (String)namespaceses.get(uri);
	}
	
	/**
	 * With autoGenUnknPrefix an unknown URI gets a prefix suggested from the URI, made unique and
	 * stored, so repeat lookups give the same answer.
	 */
	public String reverseNamespaceLookup(String uri,boolean autoGenUnknPrefix)
	{
		String pref = (String)namespaceses.get(uri);
		if ( pref == null && autoGenUnknPrefix )
		{
			String prefixClue = XMLUtil.suggestPrefix(uri);
			pref = addNamespace(prefixClue,uri,true); 
		}
		return pref;
	}

	private String[] getExistingPrefixes()
	{
		// The values may include null prefixes.
		Collection keys = namespaceses.values();
		String[] prefixs = new String[keys.size()];
		int i = 0;
		for (Iterator iterator = keys.iterator(); iterator.hasNext();)
		{
			prefixs[i++] = (String)iterator.next();
		}
		return prefixs;
	}

	public void removeAllNamespaces()
	{
		namespaceses.clear();
	}

	/**
	 * A null array is ignored; simulated prefixes follow position ("d", "d1", ...), otherwise each
	 * URI is stored with a null prefix.
	 */
	public void addNamespaces(String[] ns,boolean simulatedPrefix)
	{
		String prefix;
		if ( ns != null )
		{
			for (int i = 0; i < ns.length; i++)
			{
				if ( simulatedPrefix )
				{
					prefix = XMLNamespace.generateIndexedPrefix(i);
				}
				else
				{
					prefix = null;
				}
				addNamespace(prefix,ns[i]);
			}
		}
	}

	public void addNamespaces(XMLNamespace[] ns)
	{
		for (int i = 0; i < ns.length; i++)
		{
			addNamespace(ns[i]);
		}
	}

	public void addNamespace(XMLNamespace ns)
	{
		addNamespace(ns.getPrefix(),ns.getNamespaceUri());
	}

	/**
	 * An unmapped URI yields a QName with no prefix.
	 */
	public QName getPrefixedQName(QName qname)
	{
		String prefix = reverseNamespaceLookup(qname.getNamespaceURI());
		if (prefix == null)
		{
			return new QName(qname.getNamespaceURI(),qname.getLocalPart());
		}
		else
		{
			return new QName(qname.getNamespaceURI(),qname.getLocalPart(),prefix);
		}
	}

	/**
	 * The receiver's existing mappings win over those in source.
	 */
	public void combine(XMLReverseNamespaceResolver source)
	{
		Set keys = source.namespaceses.keySet();
		for (Iterator iterator = keys.iterator(); iterator.hasNext();)
		{
			String uri = (String)iterator.next();
			String prefix = source.reverseNamespaceLookup(uri);
			addNamespace(prefix,uri);
		}
	}

	/**
	 * If two prefixes name one URI, whichever the map iterates first wins.
	 */
	public void combine(Map prefixToURI)
	{
		Set prefixes = prefixToURI.keySet();
		for (Iterator iterator = prefixes.iterator(); iterator.hasNext();)
		{
			String prefix = (String)iterator.next();
			String uri = (String)prefixToURI.get(prefix);
			addNamespace(prefix,uri);
		}
	}

	public XMLNamespace[] toXMLNamespaceArray()
	{
		ArrayList nsp = new ArrayList();
		Set keys = namespaceses.keySet();
		for (Iterator iterator = keys.iterator(); iterator.hasNext();)
		{
			String uri = (String)iterator.next();
			String prefix = reverseNamespaceLookup(uri);
			nsp.add(new XMLNamespace(prefix,uri));
		}
		return (XMLNamespace[])nsp.toArray(new XMLNamespace[0]);
	}
}
