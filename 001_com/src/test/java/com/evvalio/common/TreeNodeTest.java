/*
 * Checks that moving nodes between parents keeps each node's child count and order.
 */
package com.evvalio.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Children grafted from another tree form a plain sibling chain under the new parent.
 */
public class TreeNodeTest
{
	/**
	 * The timeout makes a hang, such as an endless walk along siblings, fail the test instead of
	 * stalling the run.
	 */
	@Test(timeout = 5000)
	public void graftKeepsAllChildrenInOrder()
	{
		Tree scion = new Tree();
		scion.getRoot().addChild("a");
		scion.getRoot().addChild("b");
		scion.getRoot().addChild("c");

		TreeNode node = new TreeNode("x");
		node.graft(scion);

		assertEquals(3, node.getChildCount());
		assertEquals("c", node.getLastChild().getInfo());
	}

	@Test(timeout = 5000)
	public void removedNodeAddedElsewhereBringsNoOldSiblings()
	{
		TreeNode oldParent = new TreeNode("p");
		oldParent.addChild("a");
		TreeNode b = oldParent.addChild("b");
		oldParent.addChild("c");

		// b is removed first, so the old parent keeps "a" and "c" and the new parent gets b alone.
		b.remove();
		TreeNode newParent = new TreeNode("q");
		newParent.addChildNode(b);

		assertEquals(1, newParent.getChildCount());
		assertEquals(2, oldParent.getChildCount());
	}
}
