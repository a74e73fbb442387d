package com.evvalio.common.gui.trees;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * Default callback that stores the checked state as a Boolean user object of the node.
 */
public class CheckTreeDefault  implements CheckTreeCallback  {
    /**
     * The flag replaces the node's user object.
     */
    public void setChecked(TreeNode node, boolean checked) {
        ((DefaultMutableTreeNode) node).setUserObject(checked);
    }
    
    public boolean isChecked(TreeNode node) {
        // A null or non-Boolean user object reads as unchecked.
        return  Boolean.TRUE.equals(((DefaultMutableTreeNode) node).getUserObject());
    }
    
}

// EOF
