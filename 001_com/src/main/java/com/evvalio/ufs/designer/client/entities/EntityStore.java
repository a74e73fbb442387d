/*
 * Client-side copy of the server's entity tree, held in one Swing tree model. start and refresh
 * fetch the whole tree from the server and rebuild every node, then swap in a new root. addEntity,
 * removeEntity and moveEntity instead change the model in place and fire the structure events that
 * tree views need. The find and query methods all begin at the model root, so start or refresh
 * must have run first, because until then the root is null.
 */
package com.evvalio.ufs.designer.client.entities;

import com.evvalio.common.StringUtil;
import com.evvalio.common.Tree;
import com.evvalio.common.TreeNode;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.server.entities.DesignerTreeEntity;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityStats;

import java.util.ArrayList;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

public class EntityStore {

    /**
     * Created with a null root. The same model instance is kept for the life of the store, so
     * views bound to getTreeModel see each refresh through setRoot.
     */
    private DefaultTreeModel entityTreeModel;

    public EntityStore() {
        entityTreeModel = new DefaultTreeModel(null);
    }

    public void start() throws ServerRequestException {
        refresh();
    }

    public void refresh() throws ServerRequestException {
        Tree entityTree = ServerCall.getEntityTree(false);
        makeTreeModel(entityTree);
    }

    public TreeModel getTreeModel() {
        return entityTreeModel;
    }

    private void makeTreeModel(Tree entityTree) {
        TreeNode rootNode = entityTree.getRoot();
        EntityStoreTreeNode rootStoreNode = makeStoreTreeNode(rootNode, null);
        entityTreeModel.setRoot(rootStoreNode);
    }

    /**
     * Copies one server tree node and all its descendants depth first, attaching each copy under
     * parentStoreNode. The root call passes null and gets back the detached root. Each node's info
     * must be a DesignerTreeEntity or the cast fails.
     */
    private EntityStoreTreeNode makeStoreTreeNode(TreeNode treenode, EntityStoreTreeNode parentStoreNode) {
        EntityStoreTreeNode designerTreeNode = new EntityStoreTreeNode(((DesignerTreeEntity)treenode.getInfo()).getEntity());
        designerTreeNode.setEntityStats(((DesignerTreeEntity)treenode.getInfo()).getEntityStats());

        if (parentStoreNode != null) {
            parentStoreNode.add(designerTreeNode);
        }

        // Reuses the parameter as the sibling cursor, since everything needed from the original
        // node has already been read. Walking first-child and next-sibling links keeps the
        // server's child order.
        for (treenode = treenode.getFirstChild(); treenode != null; treenode = treenode.getNextSibling()) {
            makeStoreTreeNode(treenode, designerTreeNode);
        }

        return designerTreeNode;
    }

    /**
     * Fetches stats for the new entity with a server call, then re-sorts the parent's children. It
     * reports the parent's subtree as changed so that views redraw the new node in its sorted
     * position.
     */
    public EntityStoreTreeNode addEntity(EntityStoreTreeNode parentNode, Entity newEntity) {
        EntityStoreTreeNode newNode = new EntityStoreTreeNode(newEntity);
        EntityStats stats = ServerCall.getEntityStats(newEntity);
        newNode.setEntityStats(stats);
        parentNode.add(newNode);
        parentNode.sort();
        entityTreeModel.nodeStructureChanged(parentNode);
        return newNode;
    }

    /**
     * removeNodeFromParent fires the removal event itself, and the result is true in every case.
     */
    public boolean removeEntity(EntityStoreTreeNode entityNode) {
        entityTreeModel.removeNodeFromParent(entityNode);
        return true;
    }

    /**
     * Removes toMoveNode but inserts newNode, so the caller supplies the node to place under the
     * new parent. After the insert the new parent's children are re-sorted and its subtree is
     * reported as changed.
     */
    public void moveEntity(EntityStoreTreeNode toMoveNode, EntityStoreTreeNode newNode, EntityStoreTreeNode newParent) {
        entityTreeModel.removeNodeFromParent(toMoveNode);
        newParent.add(newNode);
        newParent.sort();
        entityTreeModel.nodeStructureChanged(newParent);
    }

    public EntityStoreTreeNode findEntityNode(Entity entity) {
        EntityStoreTreeNode start = (EntityStoreTreeNode)entityTreeModel.getRoot();
        return start.findEntityNode(entity);
    }

    public EntityStoreTreeNode findFolderForContainedType(String containedType) {
        EntityStoreTreeNode start = (EntityStoreTreeNode)entityTreeModel.getRoot();
        return start.findFolderForContainedType(containedType);
    }

    public EntityStoreTreeNode findEntityNodeForType(String entityType) {
        EntityStoreTreeNode start = (EntityStoreTreeNode)entityTreeModel.getRoot();
        return start.findEntityNodeForType(entityType);
    }

    public EntityStoreTreeNode[] getEntityNodesForType(String entityType) {
        EntityStoreTreeNode start = (EntityStoreTreeNode)entityTreeModel.getRoot();
        return start.getEntityNodesForType(entityType);
    }

    public EntityStoreTreeNode[] getEntityNodesForTypes(String[] entityTypes) {
        EntityStoreTreeNode start = (EntityStoreTreeNode)entityTreeModel.getRoot();
        return start.getEntityNodesForTypes(entityTypes);
    }

    /**
     * Keeps every business project except special ones whose include flag is false. For example,
     * with every flag false a global project is dropped and an ordinary project is kept. A project
     * that matches several special kinds is kept if any one of its matching flags is true.
     */
    public EntityStoreTreeNode[] getProjectNodes(boolean includeGlobal, boolean includeLibrary, boolean includeIntegration, boolean includeSystemServices) {
        EntityStoreTreeNode[] projectNodes = getEntityNodesForType("ET_BUSINESS_PROJECT");
        ArrayList nodes = new ArrayList();
        for (int i = 0; i < projectNodes.length; i++) {
            EntityStoreTreeNode projectNode = projectNodes[i];
            String identity = projectNode.getEntity().getIdentity();
            boolean isGlobal = Entity.isGlobalProject(identity);
            boolean isLibrary = Entity.isLibraryProject(identity);
            boolean isIntegration = Entity.isIntegrationProject(identity);
            boolean isSystemServices = Entity.isSystemProject(identity);
            if (isLibrary || isGlobal || isIntegration || isSystemServices) {
                if (
                    (isGlobal && includeGlobal) ||
                    (isLibrary && includeLibrary) ||
                    (isIntegration && includeIntegration) ||
                    (isSystemServices && includeSystemServices)) {
                    nodes.add(projectNode);
                }
            } else {
                nodes.add(projectNode);
            }
        }
        return (EntityStoreTreeNode[])nodes.toArray(new EntityStoreTreeNode[nodes.size()]);
    }

    /**
     * Walks upward from node, not counting node itself, and returns the nearest ancestor whose
     * type name equals type. It returns null once it reaches a parent that is not an
     * EntityStoreTreeNode, including the absent parent of the root.
     */
    public EntityStoreTreeNode getParentNode(EntityStoreTreeNode node, String type) {
        while (node != null) {
            javax.swing.tree.TreeNode parentNode = node.getParent();
            if (parentNode instanceof EntityStoreTreeNode) {
                node = (EntityStoreTreeNode)parentNode;
                if (StringUtil.areStringsEqual(node.getEntityType().getTypeName(), type)) {
                    return node;
                }
            } else {
                node = null;
            }
        }
        return null;
    }

    /**
     * Only changes the stats cached on the node; no model event is fired here.
     */
    public void updateEntityStats(Entity entity, EntityStats stats) {
        EntityStoreTreeNode node = findEntityNode(entity);
        if (node != null) {
            node.setEntityStats(stats);
        }
    }
}
