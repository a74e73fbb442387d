/*
 * View that loads a tree node and saves it, returning success.
 */
package com.evvalio.common.gui.multiviewPanel;

public interface MultiviewView {

    public void load(MultiviewTreeNode treeNode);
    public boolean save(MultiviewTreeNode treeNode);

}
