package com.evvalio.xml;

/**
 * Namespace URIs used by the XML layer.
 */
public class Constants
{
	public static final String URI_2001_SCHEMA_XSD = "http://www.w3.org/2001/XMLSchema";
}
