/*
 * Root of the template tree. Its change notification reaches the editor as a selection change with
 * no control attached. Its popup menu gets a paste entry only when every selected node is a
 * RootNode.
 */
package com.evvalio.ufs.designer.client.template.nodes;

import com.evvalio.ufs.designer.client.pageDesign.Change;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;

/**
 * <p/>
 * Root node for the template tree view
 */
public class RootNode extends Node {

	public RootNode(PresentationTemplateTreeView view, String name, String icon) {
		super(name, icon, view);
	}

	public void notifyChanged() {
		getEditor().notifyChanged(new Change(null, Change.CONTROL_SELECTION_CHANGED));
	}

	public static void addMenuItems(PresentationTemplateTreeView view, JPopupMenu menu, TreeNode[] selectedNodes) {
		if (Node.areNodesOfType(selectedNodes, RootNode.class)) {
			addPasteOption(view, menu);
		}
	}
}
