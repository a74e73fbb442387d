/*
 * Holds display labels for the default and prefixed namespace settings of XML resources.
 */
package com.evvalio.ufs.designer.client.xml;

public class XMLResourceParameters
	{
	public static final String DEFAULT_NAMESPACES = "Namespaces (Default)";
	public static final String PREFIXED_NAMESPACES = "Namespaces (Prefixed)";
}
