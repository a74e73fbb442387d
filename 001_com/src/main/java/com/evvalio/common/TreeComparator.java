/*
 * Visitor that records the first node whose info equals the given object and afterwards answers
 * false from startVisit, letting the caller stop early.
 */
package com.evvalio.common;

/**
 * Visitor that compares a node to a specified object.
 * 
 */
public class TreeComparator implements TreeVisitor
{
	private Object compare;
	private TreeNode matching;

	public TreeComparator(Object compare)
	{
		this.compare = compare;
	}
	
	public boolean startVisit(TreeNode node)
	{
		if (matching == null && node.getInfo().equals(compare))
			matching = node;
		return matching == null;
	}
	
	public void endVisit(TreeNode node)
	{
	}
	
	public boolean isFound()
	{
		return matching != null;
	}
	
	public TreeNode getMatchingNode()
	{
		return matching;
	}
}
