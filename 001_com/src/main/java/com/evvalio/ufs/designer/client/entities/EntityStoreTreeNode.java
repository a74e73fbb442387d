/*
 * Wraps an Entity in a Swing tree node, resolving its EntityType once from the designer state at
 * construction and delegating display text, icon and permission questions to that type; each
 * delegate answers false (or a null icon) when no type was found. The search helpers walk the
 * subtree with JTreeUtil's iterator and cast every visited node to this class, so the subtree must
 * hold only such nodes. Sorting reorders children by tree text through compareTo. Entity stats are
 * only stored and returned.
 */
package com.evvalio.ufs.designer.client.entities;

import com.evvalio.common.ObjectUtil;
import com.evvalio.common.StringArrayUtil;
import com.evvalio.common.StringUtil;
import com.evvalio.common.gui.trees.JTreeUtil;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityFolder;
import com.evvalio.ufs.designer.server.entities.EntityStats;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

public class EntityStoreTreeNode extends DefaultMutableTreeNode implements Comparable {
    private Entity entity;
    private EntityType entityType;
    private EntityStats entityStats;

    public EntityStoreTreeNode(Entity entity) {
        super();
        // The user object is set to an empty string rather than the entity; the entity lives in
        // its own field and is read through getEntity.
        setUserObject("");
        this.entity = entity;
        if (entity != null) {
            String type = entity.getEntityType();
            // The lookup can yield null for an unregistered type, in which case allowsChildren
            // keeps DefaultMutableTreeNode's default of true.
            this.entityType = DesignerState.inst().entityTypes().lookup(type);
            if (entityType != null) {
                setAllowsChildren(entityType.isContainer());
            }
        }
    }

    public Entity getEntity() {
        return entity;
    }


    public void setEntityStats(EntityStats es) {
        entityStats = es;
    }

    public EntityStats getEntityStats() {
        return entityStats;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public boolean areSimilar(Object o) {
        if (this == o) return true;
        // A null argument throws NullPointerException here, and the exact class match means a
        // subclass node is never similar to this one.
        if (o.getClass() != this.getClass()) return false;

        EntityStoreTreeNode other = (EntityStoreTreeNode) o;
        return ObjectUtil.areObjectsEqual(getEntity(), other.getEntity());
    }

    public void sort() {
        int cc = getChildCount();
        // Every child must be an EntityStoreTreeNode, or the cast below throws ClassCastException.
        EntityStoreTreeNode[] children = new EntityStoreTreeNode[cc];
        for(int i = 0; i < cc; ++i) {
            children[i] = (EntityStoreTreeNode) getChildAt(i);
        }

        // Order comes from compareTo, which compares getTreeText values.
        Arrays.sort(children);

        // Re-adding each child moves it to the end, leaving the children in sorted order
        for(int i = 0; i < cc; ++i) {
            add(children[i]);
        }
    }

    public EntityStoreTreeNode findEntityNode(Entity entity) {
        // Returns the first match in the iterator's order, so with duplicate entities only one
        // node is found.
        for(Iterator iter = JTreeUtil.getIterator(this, false); iter.hasNext();) {
            EntityStoreTreeNode node = (EntityStoreTreeNode) iter.next();
            if(ObjectUtil.areObjectsEqual(node.getEntity(), entity)) {
                return node;
            }
        }
        return null;
    }

    public EntityStoreTreeNode findEntityNodeForType(String type) {
        for(Iterator iter = JTreeUtil.getIterator(this, false); iter.hasNext();) {
            EntityStoreTreeNode node = (EntityStoreTreeNode) iter.next();
            Entity e = node.getEntity();
            // Nodes without an entity are skipped so getEntityType is never called on null.
            if(e == null) {
                continue;
            }
            if(StringUtil.areStringsEqual(e.getEntityType(), type)) {
                return node;
            }
        }
        return null;
    }

    public EntityStoreTreeNode findFolderForContainedType(String type) {
        for(Iterator iter = JTreeUtil.getIterator(this, false); iter.hasNext();) {
            EntityStoreTreeNode node = (EntityStoreTreeNode) iter.next();
            Entity e = node.getEntity();
            // instanceof is false for a null entity, so entity-less nodes are skipped as well.
            if(!(e instanceof EntityFolder)) {
                continue;
            }
            EntityFolder folder = (EntityFolder) e;
            if(StringUtil.areStringsEqual(folder.getContainedType(), type)) {
                return node;
            }
        }
        return null;
    }

    public EntityStoreTreeNode[] getEntityNodesForType(String entityType) {
        // Wraps the single type in a one-element array so both lookups share the same walk.
        String[] entityTypes = new String[] {entityType};
        return getEntityNodesForTypes(entityTypes);
    }

    public EntityStoreTreeNode[] getEntityNodesForTypes(String[] entityTypes) {
        ArrayList entities = new ArrayList();
        for(Iterator iter = JTreeUtil.getIterator(this, false); iter.hasNext();) {
            EntityStoreTreeNode node = (EntityStoreTreeNode) iter.next();
            Entity e = node.getEntity();
            if(e == null) {
                continue;
            }
            String type = e.getEntityType();
            // A result of -1 means the type is absent from the requested list, so the node is left
            // out.
            if(StringArrayUtil.findString(entityTypes, type, true) == -1) {
                continue;
            }
            entities.add(node);
        }
        // Passing a typed array makes toArray return EntityStoreTreeNode[], so the cast holds;
        // with no matches the array is empty.
        return (EntityStoreTreeNode[]) entities.toArray(new EntityStoreTreeNode[entities.size()]);
    }

    public EntityStoreTreeNode findAncestorEntityNode(String type) {
        EntityStoreTreeNode node = this;
        while(node != null) {
            // The walk starts at this node itself, and every node visited must carry a non-null
            // entity.
            if(type.equals(node.getEntity().getEntityType())) {
                return node;
            }
            // Climbing stops at the root or at the first parent of another node class, ending with
            // null.
            node = node.getParent() instanceof EntityStoreTreeNode ?
                    (EntityStoreTreeNode) node.getParent() : null;
        }
        return null;
    }

    public static Entity[] getEntitiesFromNodes(EntityStoreTreeNode[] nodes) {
        Entity[] result = new Entity[nodes.length];
        for(int i = 0; i < nodes.length; ++i) {
            result[i] = nodes[i].getEntity();
        }
        return result;
    }

    public static String[] getEntityNamesFromNodes(EntityStoreTreeNode[] nodes) {
        String[] result = new String[nodes.length];
        for(int i = 0; i < nodes.length; ++i) {
            // The identity string serves as the entity's name.
            result[i] = nodes[i].getEntity().getIdentity();
        }
        return result;
    }

    public String getTreeText() {
        // Without a resolved type the raw identity is shown, so entity must not be null on this
        // path.
        return entityType == null ? entity.getIdentity() : entityType.getTreeText(entity);
    }

    public Icon getTreeIcon() {
        return entityType == null ? null : entityType.getTreeIcon();
    }

    public boolean canOpenFrame() {
        return entityType == null ? false : entityType.canOpenFrame();
    }

    public boolean canDeleteEntity() {
        return entityType == null ? false : entityType.canDeleteEntity(getEntity());
    }

    public boolean canCopyEntity() {
        return entityType == null ? false : entityType.canCopyEntity();
    }

    public boolean canCreateEntity() {
        return entityType == null ? false : entityType.canCreateEntity();
    }

    public boolean canMoveProject(Entity entity) {
        return entityType == null ? false : entityType.canMoveProject(entity);
    }

    public boolean canRenameEntity(Entity entity) {
        return entityType == null ? false : entityType.canRenameEntity(entity);
    }

    public boolean couldHaveUsages(Entity entity) {
        return entityType == null ? false : entityType.couldHaveUsages();
    }

    public boolean isFrameOpen() {
        // Asks EntityType statically about the entity, so the answer does not depend on whether a
        // type was resolved.
        return EntityType.isFrameOpen(getEntity());
    }

    public boolean isContainer() {
        return entityType == null ? false : entityType.isContainer();
    }

    public boolean isSearchable() {
        return entityType == null ? false : entityType.isSearchable();
    }

    public boolean supportsBasicSearch() {
        return entityType == null ? false : entityType.supportsBasicSearch();
    }

    public int compareTo(Object o) {
        String thisText = getTreeText();
        String otherText = ((EntityStoreTreeNode) o).getTreeText();
        // String comparison is case-sensitive: "Zeta" sorts before "alpha" because 'Z' (90) is
        // below 'a' (97).
        return thisText.compareTo(otherText);
    }
}
