/*
 * A compiled XPath evaluated against a context node, returning a raw object, a single node, or a
 * node list.
 */
package com.evvalio.xml;

import java.util.List;

import org.w3c.dom.Node;

public interface XPathExpression
{
	public Object evaluate(Node node) throws XMLException;
	
	public Node evaluateNode(Node node) throws XMLException;
	
	public List evaluateNodeList(Node node) throws XMLException;
}
