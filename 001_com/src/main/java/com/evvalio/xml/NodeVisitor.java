/*
 * Walks a DOM subtree depth-first, calling the given visitor's visit on each node before its
 * children, recursing once per tree level.
 */
package com.evvalio.xml;

import org.w3c.dom.Node;

public abstract class NodeVisitor
{
	protected abstract void visit(Node node);
	
	public void visitAllNodes(Node node, NodeVisitor visitor)
	{
		visitor.visit(node);
		for ( Node child = node.getFirstChild() ; child != null ; child = child.getNextSibling())
		{
			visitAllNodes(child,visitor);
		}
	}
}
