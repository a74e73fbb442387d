package com.evvalio.common.gui;

import javax.swing.tree.TreePath;

/**
 * Checks if the current selection can change and if a new selection is allowed
 */
public interface InterruptibleTreeSelectionListener {
    /**
     * @return true if selection may be changed
     */
    public boolean canChange(TreePath newSelection);
    
    /**
     * @return true if selection may be changed
     */
    public boolean canChange(TreePath[] newSelections);
}
