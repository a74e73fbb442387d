/*
 * Gives the structure tree's nodes a common type whose tree must be a StructureTree. All behaviour
 * comes from ContentsTreeNode, which receives every argument unchanged.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.structureTree;

import com.evvalio.common.gui.multiviewPanel.MultiviewView;
import com.evvalio.ufs.xmlresource.core.client.ui.ContentsTreeNode;

import javax.swing.Action;

/**
 * Common base for the nodes of the structure tree.
 */
public class StructureTreeNode extends ContentsTreeNode
{
	public StructureTreeNode(StructureTree tree, Object userObject, MultiviewView view, Action[] actions, String icon)
	{
		super(tree, userObject, view, actions, icon);
	}
}
