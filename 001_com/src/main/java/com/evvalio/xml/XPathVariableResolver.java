/*
 * Supplies XPath variable values by qualified name, signalling failure with
 * XPathVariableUnresolvable.
 */
package com.evvalio.xml;

import javax.xml.namespace.QName;

public interface XPathVariableResolver
{
	public Object resolveVariable(QName varName) throws XPathVariableUnresolvable;
}
