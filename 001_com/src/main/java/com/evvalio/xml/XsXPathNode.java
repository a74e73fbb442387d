package com.evvalio.xml;

import javax.xml.namespace.QName;

/**
 * A node of a schema-shaped tree that XsXPath can walk and name.
 */
public interface XsXPathNode
{
	public XsXPathNode getParentNode();

	public XsXPathNode[] getChildNodes();

	public boolean isAttribute();

	public QName getQName();
}
