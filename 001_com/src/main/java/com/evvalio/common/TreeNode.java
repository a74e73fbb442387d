package com.evvalio.common;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;

/**
 * A tree node without any concept of the attributes of the values of the
 * nodes. Instances of this class represent a single node in a n-tree
 * (i.e., n children). The TreeNode and associated classes provide
 * a low-level representation of n-trees.
 */
public class TreeNode implements Serializable
{
	/**
	 * The user information associated with the node.
	 */
	protected Object info;

	/**
	 * The first child.
	 */
	protected TreeNode firstChild;

	/**
	 * The next sibling.
	 */
	protected TreeNode nextSibling;

	/**
	 * The parent of the node.
	 */
	protected TreeNode parent = null;

	/**
	 * No-arg constructor.
	 */
	public TreeNode()
	{
		info = null;
	}

	/**
	 * Constructs the tree node with the specified object. Any
	 * object may be used as information for the node.
	 */
	public TreeNode(Object info)
	{
		this.info = info;
	}

	/**
	 * Adds a new child with the specified user object. The new child is returned.
	 */
	public TreeNode addChild(Object info)
	{
		TreeNode newChild = new TreeNode(info);

		addChildNode(newChild);

		return newChild;
	}

	/**
	 * Adds the specified given child to this node.
	 */
	public void addChildNode(TreeNode newChild)
	{
		// Appending walks the whole sibling chain to find the last child, so adding n children one
		// at a time costs O(n²) steps.
		newChild.parent = this;

		TreeNode last = getLastChild();

		if ( last == null )
			firstChild = newChild;
		else
			last.nextSibling = newChild;
	}

	/**
	 * Adds the nodes in the given tree as children of this node.
	 */
	public void graft(Tree scion)
	{
		// Only the scion root's children are moved here; the scion root itself is never added.
		TreeNode root = scion.getRoot();
		int count = root.getChildCount();
		TreeNode child = root.firstChild;

		for ( int i = 0; i < count; ++i )
		{
			TreeNode next = child.getNextSibling();
			child.nextSibling = null;
			addChildNode(child);
			child = next;
		}
	}

	/**
	 * Removes the node from its parent.
	 */
	public void remove()
	{
		// Valid only on a node that has a parent; a root node throws NullPointerException here.
		getParentNode().removeChild(this);
	}

	/**
	 * Removes the given node from the set of children of this node.
	 * Note: only the direct children will be removed.
	 */
	public void removeChild(TreeNode node)
	{
		// The node must be a direct child. A null from previousChild is taken to mean the node is
		// the first child.
		TreeNode prev = previousChild(node);

		if ( prev == null )
			firstChild = node.nextSibling;
		else
			prev.nextSibling = node.nextSibling;

		// The removed node no longer belongs to this chain.
		node.nextSibling = null;
		node.parent = null;
	}

	/**
	 * Returns the previous sibling of the given child node.
	 * If the given node is the first child of this node or is not a child, return null.
	 *
	 * @pre childNode.getParentNode() == this
	 */
	public TreeNode previousChild(TreeNode childNode)
	{
		TreeNode prevChild = null;

		// Matching is by identity (==), not equals, so an equal but distinct node is not found.
		for ( TreeNode child = firstChild; child != null; child = child.getNextSibling() )
		{
			if ( childNode == child )
				return prevChild;

			prevChild = child;
		}

		return null;
	}

	/**
	 * Returns the first child of the current tree node.
	 */
	public TreeNode getFirstChild()
	{
		return firstChild;
	}

	/**
	 * Returns the last child of the current tree node.
	 */
	public TreeNode getLastChild()
	{
		if ( firstChild == null )
			return null;

		TreeNode child;

		// The empty-bodied loop stops on the child whose nextSibling is null.
		for ( child = firstChild; child.getNextSibling() != null; child = child.getNextSibling() );

		return child;
	}

	/**
	 * Returns the total number of direct children in the tree. This number
	 * does not include the number of children of the children.
	 */
	public int getChildCount()
	{
		TreeNode child = firstChild;

		if ( child == null )
			return 0;
		else
		{
			// One is counted for firstChild and one more per further sibling; three children give
			// 3.
			int count = 1;

			for ( ; child.getNextSibling() != null; child = child.getNextSibling() )
				++count;

			return count;
		}
	}

	/**
	 * Returns all the child of this node.
	 */
	public TreeNode[] getChildNodes()
	{
		int childCount = getChildCount();
		// A leaf gives a zero-length array, never null.
		TreeNode[] children = new TreeNode[childCount];
		TreeNode node = firstChild;

		for ( int i = 0; i < childCount; ++i )
		{
			children[i] = node;
			node = node.nextSibling;
		}

		return children;
	}

	/**
	 * Returns the parent of this tree node.
	 */
	public TreeNode getParentNode()
	{
		return parent;
	}

	/**
	 * Returns the sibling after this tree node.
	 */
	public TreeNode getNextSibling()
	{
		return nextSibling;
	}

	/**
	 * Gets the user info structure associated with this node.
	 */
	public Object getInfo()
	{
		return info;
	}

	/**
	 * Sets the user information for this node.
	 */
	public void setInfo(Object info)
	{
		this.info = info;
	}

	/**
	 * Returns the depth of the current node, counting this node and each of its ancestors.
	 * A node with a null parent node has depth one.
	 */
	public int getDepth()
	{
		int size = 0;

		// A root gives 1, its child 2, and a grandchild 3.
		for ( TreeNode node = this; node != null; node = node.getParentNode() )
			++size;

		return size;
	}

	/**
	 * Returns a string representation of this node's info.
	 */
	public String toString()
	{
		// With no info, this falls back to Object.toString, which gives the class name and hash
		// code.
		if ( info != null )
			return info.toString();
		else
			return super.toString();
	}

	/**
	 * Formats and writes the entire tree to the specified PrintWriter, including
	 * this node if includeThis is true. The tree is printed by doing a depth-first traversal.
	 * Each level is indented with one tab character.
	 */
	public void write(PrintWriter pw, boolean includeThis)
	{
		TreeWriter tw = new TreeWriter(pw);

		visitAllNodes(tw, includeThis);
	}

	/**
	 * Visits all of the nodes in this tree.  This method invokes
	 * startVisit on the visitor with the current node unless
	 * includeThis is false, in which case, this node is ignored.
	 * If startVisit returns true, the treeNode continues visiting the
	 * node's children.  For every node that it visits,
	 * it invokes endVisit on the visitor with the current node unless
	 * includeThis is false, in which case, this node is ignored.
	 */
	public void visitAllNodes(TreeVisitor visitor, boolean includeThis)
	{
		// When includeThis is false, the children are always visited and endVisit is never called
		// for this node.
		boolean canRecurse = true;

		if ( includeThis )
			canRecurse = visitor.startVisit(this);

		if ( canRecurse )
		{
			// startVisit runs in pre-order and endVisit in post-order, so a node's endVisit
			// follows all of its descendants' visits.
			for ( TreeNode node = getFirstChild(); node != null; node = node.getNextSibling() )
				node.visitAllNodes(visitor, true);
		}

		if ( includeThis )
			visitor.endVisit(this);
	}

	/**
	 * Returns true if this tree node is a top-level node; i.e., it has no parent
	 * or it is the child of a node with no parent.
	 */
	public boolean isTopLevel()
	{
		// A root and its direct children count as top level; a grandchild of the root does not.
		if ( parent == null || parent.getParentNode() == null )
			return true;
		else
			return false;
	}

	/**
	 * Custom serialization method
	 */
	private void writeObject(ObjectOutputStream s) throws IOException
	{
		// Write out the node info, then the array of child nodes in order.
		s.writeObject(info);
		// Parent and sibling links are not written. Each child serializes its own subtree, and
		// readObject rebuilds the links from array order.
		s.writeObject(getChildNodes());
	}

	/**
	 * Custom serialization method
	 */
	private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException
	{
		info = s.readObject();
		// This node's own parent and nextSibling are set by its parent's readObject; a
		// deserialized root keeps a null parent.
		TreeNode[] children = (TreeNode[]) s.readObject();

		// An empty array leaves firstChild null, as for a leaf.
		if ( children.length > 0 )
		{
			firstChild = children[0];
			firstChild.parent = this;

			// relink the children as a sibling chain
			for ( int i = 1; i < children.length; ++i )
			{
				children[i].parent = this;
				children[i-1].nextSibling = children[i];
			}
		}
	}
}
