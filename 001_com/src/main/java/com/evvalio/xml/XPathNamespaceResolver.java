/*
 * Maps an XPath prefix to its namespace URI; XMLNamespaceResolver returns null when unknown.
 */
package com.evvalio.xml;

public interface XPathNamespaceResolver
{

	public abstract String getNamespaceURI(String prefix);
}
