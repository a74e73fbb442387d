/*
 * Builds a copy of the designer tree that keeps only container nodes, for the search tree to show.
 * The model starts with a null root, so start must run before getTreeModel gives anything useful;
 * start reads the designer tree's model and rebuilds it through makeStoreTreeNode.
 */
package com.evvalio.ufs.designer.client.entities.search;

import com.evvalio.ufs.designer.client.DesignerApplet;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.server.entities.Entity;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class SearchTreeModel
{
    private DefaultTreeModel searchTreeModel;

    public SearchTreeModel() {
        searchTreeModel = new DefaultTreeModel(null);
    }

    public void start() {
        TreeModel model = DesignerApplet.APPLET.getDesginerTree().getModel();
        EntityStoreTreeNode root = (EntityStoreTreeNode)model.getRoot();
        EntityStoreTreeNode newRoot = makeStoreTreeNode(root, null);
        searchTreeModel.setRoot(newRoot);
    }
    
    /**
     * Recursive copy: the top call, with a null parent, gets a new entity named "All" in place of
     * the original root's entity. Each deeper call wraps the original node's entity in a new node
     * and attaches it to the copied parent. A child that is not a container is skipped together
     * with its whole subtree.
     */
    private EntityStoreTreeNode makeStoreTreeNode(EntityStoreTreeNode treenode, EntityStoreTreeNode parentStoreNode) {
        Entity entity = (parentStoreNode == null ? new Entity("All", null) : treenode.getEntity());
        EntityStoreTreeNode designerTreeNode = new EntityStoreTreeNode(entity);             
        if (parentStoreNode != null){
            parentStoreNode.add(designerTreeNode);
        }
        int count = treenode.getChildCount();
        for (int i = 0 ; i < count ; i++) {
            EntityStoreTreeNode tn = (EntityStoreTreeNode)treenode.getChildAt(i);
            if (tn.isContainer()) {
                makeStoreTreeNode(tn, designerTreeNode);
            }
        }
        
        return designerTreeNode;
    }
    
    public TreeModel getTreeModel() {
        return searchTreeModel;
    }
}
