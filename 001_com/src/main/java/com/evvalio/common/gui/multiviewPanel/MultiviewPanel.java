/*
 * Links one or more tree selection models to a single view area. Selecting a path in one tree
 * clears the others. When exactly one path is selected across all trees and it ends in a
 * MultiviewTreeNode, that node's view is shown and loaded; otherwise the view area is emptied. The
 * registered selection models and actions call save before a change goes ahead. An action can use
 * the disableSelection flag to hold back refreshes until it calls enableSelection.
 */
package com.evvalio.common.gui.multiviewPanel;

import com.evvalio.common.gui.InfoHolder;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;

public class MultiviewPanel extends InfoHolder implements TreeSelectionListener {

    private MultiviewTreeNode currentViewNode;
    /**
     * Holds the MultiviewSelectionModel instances registered by addTree, in order;
     * getSingleSelectedNode scans them in this order.
     */
    private ArrayList treeSelectionModels = new ArrayList();
    private ArrayList actions = new ArrayList();
    private boolean disableSelection = false;
    

    public MultiviewPanel(Dimension min) {
        super(min);
    }

    public void addTree(MultiviewSelectionModel model) {
        model.setNavigationPanel(this);
        model.addTreeSelectionListener(this);
        treeSelectionModels.add(model);
    }

    public void addAction(MultiviewBaseAction action) {
        action.setNavigationPanel(this);
        actions.add(action);
    }

    /**
     * Returns false and keeps the current node when the view refuses to save. With reload the same
     * node is loaded again; without it a successful save forgets the node, so later saves succeed
     * trivially until load sets a new one.
     */
    public boolean save(boolean reload) {

        boolean saved = saveCurrentView();

        if (reload && saved) {
            // reload the current view
            loadCurrentView();
            return saved;
        }

        // if saved succesfully, deselect
        if (saved) currentViewNode = null;
        return saved;
    }

    private void load(MultiviewTreeNode node) {
        currentViewNode = node;
        // The view must be a JPanel or this cast throws; a null view passes as null and
        // loadCurrentView then skips it.
        changeInfoPanel((JPanel) currentViewNode.getView());
        loadCurrentView();
    }

    private boolean saveCurrentView() {
        // True when there is nothing to save: no current node, or a node without a view.
        return currentViewNode == null || currentViewNode.getView() == null
                || currentViewNode.getView().save(currentViewNode);
    }

    private void loadCurrentView() {
        if (currentViewNode != null) {
            MultiviewView view = currentViewNode.getView();
            if (view != null) view.load(currentViewNode);
        }
    }

    protected void disableSelection() {
        disableSelection = true;
    }

    protected void enableSelection(boolean refreshView) {
        disableSelection = false;
        if (refreshView) refreshCurrentView();
    }

    public void valueChanged(TreeSelectionEvent e) {
        // Only when a path was added: clearing the other trees keeps the selection in one tree at
        // a time.
        if (e.isAddedPath()) {
            MultiviewSelectionModel model = (MultiviewSelectionModel) e.getSource();
            for (int i = 0; i < treeSelectionModels.size(); i++) {
                MultiviewSelectionModel selmodel = (MultiviewSelectionModel) treeSelectionModels.get(i);
                if (model != selmodel) {
                    selmodel.clearSelection();
                }
            }
        }


        if (!disableSelection)refreshCurrentView();
    }

    private void refreshCurrentView() {

        TreePath path = getSingleSelectedNode();
        if (path != null) {
            Object node = path.getLastPathComponent();
            if (node instanceof MultiviewTreeNode) {
                MultiviewTreeNode navNode = (MultiviewTreeNode) node;
                load(navNode);
                return;
            }

        }

        changeInfoPanel(null);
    }

    private TreePath getSingleSelectedNode() {
        int count = 0;
        for (int i = 0; i < treeSelectionModels.size(); i++) {
            count += ((MultiviewSelectionModel) treeSelectionModels.get(i)).getSelectionCount();
        }
        // Example: one path in the first tree and none in a second gives a count of 1 and returns
        // that path; one in each gives 2, so null is returned and the view area is emptied.
        if (count == 1) {
            for (int i = 0; i < treeSelectionModels.size(); i++) {
                TreePath path = ((MultiviewSelectionModel) treeSelectionModels.get(i)).getSelectionPath();
                if(path!=null){
                    return path;
                }
            }
        }
        return null;
    }
}
