/*
 * Contract for storing and reading a boolean checked state per tree node.
 */
package com.evvalio.common.gui.trees;

public interface CheckTreeCallback {
    /**
     * Toggling callers pass the negation of isChecked for the same node.
     */
    public void setChecked(javax.swing.tree.TreeNode node, boolean checked);
    public boolean isChecked(javax.swing.tree.TreeNode node);
}

// EOF
