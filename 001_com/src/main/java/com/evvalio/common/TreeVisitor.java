package com.evvalio.common;

/**
 * An interface defining the methods for visiting a tree
 * using a {@link TreeNode}.
 */
public interface TreeVisitor
{
	/**
	 * Takes an action upon visiting the given node.  Returns false
	 * if TreeNode should *not* visit this node's children.
	 */
	boolean startVisit(TreeNode node);

	/**
	 * Takes an action upon leaving a given node.
	 */
	void endVisit(TreeNode node);
}
