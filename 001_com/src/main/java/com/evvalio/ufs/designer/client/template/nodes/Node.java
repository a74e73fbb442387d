/*
 * Abstract base for the template tree's nodes. Each node holds a display name, an icon path and
 * the tree view that owns it, and reaches the editor through that view. Subclasses implement
 * notifyChanged. The static helpers let menu builders check the type of a multi-selection and add
 * a paste entry.
 */
package com.evvalio.ufs.designer.client.template.nodes;

import com.evvalio.common.gui.IconTreeRenderer;
import com.evvalio.ufs.designer.client.template.editor.PresentationTemplateEditor;
import com.evvalio.ufs.designer.client.template.sections.propertySets.actions.PastePropertySetAction;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * <p/>
 * Base class for all tree nodes in the template viewer.
 */
public abstract class Node extends DefaultMutableTreeNode implements IconTreeRenderer.IconTreeNode {

	private String name;
	/**
	 * The constructor always overwrites this empty default, possibly with null; getIcon treats
	 * null and empty the same way and returns no icon.
	 */
	private String icon = "";
	private PresentationTemplateTreeView view;

	public Node(String name, String icon, PresentationTemplateTreeView view) {
		this.name = name;
		this.icon = icon;
		this.view = view;
	}

	public Icon getIcon() {
		if (icon != null && icon.length() > 0) {
			return new ImageIcon(icon);
		} else {
			return null;
		}
	}

	public String getNodeName() {
		return name;
	}

	protected PresentationTemplateEditor getEditor() {
		return view.getEditor();
	}

	/**
	 * Notify the tree view that this node has changed
	 */
	public abstract void notifyChanged();

	/**
	 * Returns false as soon as one node is not an instance of type or a subclass of it. An empty
	 * array returns true.
	 */
	public static boolean areNodesOfType(TreeNode[] selectedNodes, Class type) {
		for (TreeNode node : selectedNodes) {
			if (!type.isAssignableFrom(node.getClass())) {
				return false;
			}
		}
		return true;
	}

	protected static void addPasteOption(PresentationTemplateTreeView view, JPopupMenu menu) {
		menu.add(new PastePropertySetAction(view));
	}
}
