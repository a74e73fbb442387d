package com.evvalio.common;

import java.io.PrintWriter;

/**
 * An implementation of the {@link com.evvalio.common.TreeVisitor} tree traversal interface
 * that writes the tree to a {@link PrintWriter}.
 */
public class TreeWriter implements TreeVisitor
{
	private PrintWriter pw;
	private int indent = 0;

	public TreeWriter(PrintWriter pw)
	{
		this.pw = pw;
	}

	private void indent(PrintWriter pw, int indent)
	{
		for ( int i = 0; i < indent; ++i )
			pw.print('\t');
	}

	public boolean startVisit(TreeNode node)
	{
		indent(pw, indent);
		pw.println(node.toString());
		// Each startVisit adds one tab for the node's descendants, and endVisit removes it.
		// Returning true prints every level.
		++indent;

		return true;
	}

	public void endVisit(TreeNode node)
	{
		--indent;
	}
}
