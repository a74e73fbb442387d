/*
 * Compiles an XPath string, with its namespace and variable resolvers, into an expression
 * evaluated later.
 */
package com.evvalio.xml;

public interface XPath
{
	public XPathExpression makeXPathExpression(String xpathExpr,
			XPathNamespaceResolver namespaceResolver, XPathVariableResolver variableResolver)
			throws XMLException;
}
