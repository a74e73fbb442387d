/*
 * Toolbar and keyboard action (Ctrl+minus) that folds the presentation template tree back to its
 * top level. It walks the root's direct children in the view's tree model and hands each one that
 * has children to JTreeUtil.collapseAllNodes. The root itself is never passed, so this action does
 * not collapse the root.
 */
package com.evvalio.ufs.designer.client.template.tree.actions;

import com.evvalio.common.gui.BaseAction;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.template.tree.PresentationTemplateTreeView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

public class CollapseTreeAction extends BaseAction {

	/**
	 * Supplies the tree on every invocation, so the action always works on the view's current tree
	 * and model.
	 */
	private PresentationTemplateTreeView view;
	
	public CollapseTreeAction(PresentationTemplateTreeView view) {
		super();
		this.view = view;
	}
    
	protected String getImageFile() {
        return "images/contract.png";
    }
    
    protected String getTooltip() {
        return "Collapse Tree";
    }

	protected KeyStroke getAccelerator() {
		return getKeyStroke();
	}
	
    public static KeyStroke getKeyStroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, ActionEvent.CTRL_MASK);
    }
	
	public void actionPerformed(ActionEvent e) {
		JTree tree = view.getTree();
		TreeModel model = tree.getModel();
		// Every child of the root must be a DefaultMutableTreeNode, or the cast below throws
		// ClassCastException; leaves are skipped because they have nothing to collapse.
		for (int i = 0; i < model.getChildCount(model.getRoot()); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) model.getChild(model.getRoot(), i);
			if (!node.isLeaf()) {
				JTreeUtil.collapseAllNodes(tree, node);
			}
		} 
	}

}
