package com.evvalio.xml;

import java.util.ArrayList;

import javax.xml.namespace.QName;

/**
 * An XsSchemaNode seen as an XPath node. Its parent is the node before it in the path it was made
 * from; a null step of a path (one level up) stays null.
 */
public class XsXPathSchemaNode implements XsXPathNode
{
	private XsSchemaNode node;
	private XsXPathSchemaNode parent;

	public XsXPathSchemaNode(XsSchemaNode node, XsXPathSchemaNode parent)
	{
		this.node = node;
		this.parent = parent;
	}

	public XsSchemaNode getNode()
	{
		return node;
	}

	public XsXPathNode getParentNode()
	{
		return parent;
	}

	public XsXPathNode[] getChildNodes()
	{
		XsSchemaNode[] children = node.getChildren();
		XsXPathNode[] nodes = new XsXPathNode[children.length];
		for (int i = 0; i < children.length; i++)
			nodes[i] = new XsXPathSchemaNode(children[i], this);
		return nodes;
	}

	public boolean isAttribute()
	{
		return node.isAttribute();
	}

	public QName getQName()
	{
		return node.getQName();
	}

	public static XsXPathSchemaNode[] makePathArray(XsSchemaNodePath path)
	{
		return makePathArray(new XsSchemaNodePath[] { path });
	}

	/**
	 * Joins the paths (null paths are skipped) into one array of path nodes.
	 */
	public static XsXPathSchemaNode[] makePathArray(XsSchemaNodePath[] paths)
	{
		ArrayList<XsXPathSchemaNode> nodes = new ArrayList<XsXPathSchemaNode>();
		XsXPathSchemaNode parent = null;
		for (XsSchemaNodePath path : paths)
		{
			if (path == null)
				continue;
			for (XsSchemaNode schemaNode : path.asArray())
			{
				XsXPathSchemaNode node = schemaNode == null ? null : new XsXPathSchemaNode(schemaNode, parent);
				nodes.add(node);
				parent = node;
			}
		}
		return nodes.toArray(new XsXPathSchemaNode[nodes.size()]);
	}

	/**
	 * @return the local names along the path
	 */
	public static String[] makeNameArray(XsXPathSchemaNode[] path)
	{
		String[] names = new String[path.length];
		for (int i = 0; i < path.length; i++)
			names[i] = path[i] == null ? null : path[i].getQName().getLocalPart();
		return names;
	}
}
