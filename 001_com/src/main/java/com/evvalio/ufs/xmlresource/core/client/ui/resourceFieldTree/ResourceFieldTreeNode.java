/*
 * Common node type for the resource field tree, passing the tree, user object, view, actions and
 * icon path straight to ContentsTreeNode with no behaviour of its own.
 */
package com.evvalio.ufs.xmlresource.core.client.ui.resourceFieldTree;

import com.evvalio.common.gui.multiviewPanel.MultiviewView;
import com.evvalio.ufs.xmlresource.core.client.ui.ContentsTreeNode;

import javax.swing.Action;

public class ResourceFieldTreeNode extends ContentsTreeNode
{

	public ResourceFieldTreeNode(ResourceFieldTree tree, Object userObject,final MultiviewView view,
			Action[] actions,String icon)
	{
		super(tree, userObject,view, actions,icon);
	}
}
