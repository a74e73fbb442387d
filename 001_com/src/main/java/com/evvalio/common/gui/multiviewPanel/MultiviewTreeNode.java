/*
 * Tree node that supplies the view shown when it is selected.
 */
package com.evvalio.common.gui.multiviewPanel;

public interface MultiviewTreeNode {

    public MultiviewView getView();

}
