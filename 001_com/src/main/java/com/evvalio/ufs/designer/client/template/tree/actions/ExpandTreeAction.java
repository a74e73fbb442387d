/*
 * Toolbar and keyboard action (Ctrl+plus) that opens the whole presentation template tree. It
 * fetches the tree from the view on each use and passes the model's root to
 * JTreeUtil.expandAllNodes.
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

public class ExpandTreeAction extends BaseAction {

	private PresentationTemplateTreeView view;
	
	public ExpandTreeAction(PresentationTemplateTreeView view) {
		super();
		this.view = view;
	}
    
	protected String getImageFile() {
        return "images/expand.png";
    }
    
    protected String getTooltip() {
        return "Expand Tree";
    }

	protected KeyStroke getAccelerator() {
		return getKeyStroke();
	}
	
    public static KeyStroke getKeyStroke() {
        return KeyStroke.getKeyStroke(KeyEvent.VK_PLUS, ActionEvent.CTRL_MASK);
    }
	
	public void actionPerformed(ActionEvent e) {
		JTree tree = view.getTree();
		// Starts from the root, so every branch is covered; the root must be a
		// DefaultMutableTreeNode or the cast throws ClassCastException.
		JTreeUtil.expandAllNodes(tree, (DefaultMutableTreeNode) tree.getModel().getRoot());
	}

}
