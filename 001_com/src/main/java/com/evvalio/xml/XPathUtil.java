package com.evvalio.xml;

import com.evvalio.xml.Jaxen.JaxenXPath;

/**
 * Utility for creating and managing a global shared XPath.
 *
 */
public class XPathUtil
{
	/**
	 * Created once at class load; every getXPath call returns this same instance.
	 */
	private static XPath xpath = new JaxenXPath();
	
	public static XPath getXPath()
	{
		return xpath;
	}

}
