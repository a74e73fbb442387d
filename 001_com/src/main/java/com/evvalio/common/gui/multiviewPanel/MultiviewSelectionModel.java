/*
 * Tree selection model whose change checks defer to its MultiviewPanel, answering with the result
 * of saving the current view without reload.
 */
package com.evvalio.common.gui.multiviewPanel;

import com.evvalio.common.gui.InterruptibleTreeSelectionModel;

import javax.swing.tree.TreePath;

public class MultiviewSelectionModel extends InterruptibleTreeSelectionModel {

    private MultiviewPanel navPanel;

    public MultiviewSelectionModel() {
        super(null);
    }

    public void setNavigationPanel(MultiviewPanel navPanel) {
        this.navPanel = navPanel;
    }

    /**
     * navPanel must be set first, through MultiviewPanel.addTree.
     */
    protected  boolean canChange(TreePath path){
        return navPanel.save(false);
    }

    protected  boolean canChange(TreePath[] path){
        return navPanel.save(false);
    }

}
