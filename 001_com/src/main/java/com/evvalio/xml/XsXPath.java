package com.evvalio.xml;

import com.evvalio.common.StringUtil;

import java.util.ArrayList;

import javax.xml.namespace.QName;

/**
 * Makes simple location paths (steps of prefix:name, @prefix:name or ..) for paths of schema tree
 * nodes, and follows such paths through a tree.
 */
public class XsXPath
{
	private static final String PARENT_STEP = "..";

	/**
	 * @param path the nodes of the path; a null node is a step up to the parent
	 * @param resolver gives the prefix of each namespace
	 * @param autoGenerateUnknownPrefix whether a namespace the resolver lacks gets a new prefix
	 *            (kept in the resolver); otherwise such names are written without a prefix
	 * @param absolute whether the path starts at the document root ("/")
	 */
	public static String generateXPath(XsXPathNode[] path, XMLReverseNamespaceResolver resolver,
			boolean autoGenerateUnknownPrefix, boolean absolute)
	{
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < path.length; i++)
		{
			if (absolute || i > 0)
				b.append('/');
			XsXPathNode node = path[i];
			if (node == null)
			{
				b.append(PARENT_STEP);
				continue;
			}
			if (node.isAttribute())
				b.append('@');
			QName qname = node.getQName();
			String uri = qname.getNamespaceURI();
			if (!StringUtil.isStringNullOrEmpty(uri))
			{
				String prefix = resolver.reverseNamespaceLookup(uri, autoGenerateUnknownPrefix);
				if (!StringUtil.isStringNullOrEmpty(prefix))
					b.append(prefix).append(':');
			}
			b.append(qname.getLocalPart());
		}
		return b.toString();
	}

	/**
	 * Follows the path from the start node: an absolute path from the start node's children, a
	 * relative one from the start node itself.
	 *
	 * @return the nodes matched by each step, or null when a step matches nothing
	 */
	public static XsXPathNode[] resolveXPath(String xpath, XsXPathNode start, XPathNamespaceResolver resolver)
	{
		ArrayList<XsXPathNode> nodes = new ArrayList<XsXPathNode>();
		XsXPathNode current = start;
		for (String step : xpath.split("/"))
		{
			if (step.length() == 0 || step.equals("."))
				continue;
			if (step.equals(PARENT_STEP))
				current = current.getParentNode();
			else
				current = findChild(current, step, resolver);
			if (current == null)
				return null;
			nodes.add(current);
		}
		return nodes.toArray(new XsXPathNode[nodes.size()]);
	}

	public static boolean xPathResolves(String xpath, XsXPathNode start, XPathNamespaceResolver resolver)
	{
		return !StringUtil.isStringNullOrEmpty(xpath) && resolveXPath(xpath, start, resolver) != null;
	}

	private static XsXPathNode findChild(XsXPathNode parent, String step, XPathNamespaceResolver resolver)
	{
		boolean attribute = step.startsWith("@");
		String name = attribute ? step.substring(1) : step;
		int colon = name.indexOf(':');
		String uri = "";
		if (colon != -1)
		{
			uri = resolver.getNamespaceURI(name.substring(0, colon));
			if (uri == null)
				return null;
			name = name.substring(colon + 1);
		}
		for (XsXPathNode child : parent.getChildNodes())
		{
			QName qname = child.getQName();
			if (qname != null && child.isAttribute() == attribute && qname.getLocalPart().equals(name)
					&& (colon == -1 || qname.getNamespaceURI().equals(uri)))
				return child;
		}
		return null;
	}
}
