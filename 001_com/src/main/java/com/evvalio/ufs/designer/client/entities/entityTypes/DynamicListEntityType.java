/*
 * Defines the dynamic-list entity type. Create and copy share createOrCopy, and rename asks for a
 * name, then sends the old and new entities to ServerCall.changeEntity. Unlike the resource types,
 * taken names come only from store nodes of this type's own key, through getDynamicListNames for
 * rename and the same lookup inline in createOrCopy. Every entity is built by makeEntity and so
 * carries TYPE_KEY.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.DynamicListFunctionFrame;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.DynamicList;

import javax.swing.Icon;

/**
 *
 * <p>Title: DynamicListEntityType </p>
 * <p>Description: Handles DynamicList types</p>
 * <p>Overrides override only those
 * methods that have a Dynamic List difference.</p>
 */

public class DynamicListEntityType extends EntityType {

    private static String TYPE_KEY = "ET_DYNAMIC_LIST";
    private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/dynamiclisticon.gif");

    public DynamicListEntityType() {
        super(TYPE_KEY,
                "Dynamic List",
                "Dynamic Lists",
                'D',
                treeIcon,
                false,
                true,
                true,
                true,
                true,
                false,
                true,
                true,
                true,
                false,
                true, true);
    }

    public static Entity makeEntity(String listName) {
        return new Entity(listName, TYPE_KEY);
    }

    @Override
    public DesignerFunctionFrame createFunctionFrame(Entity entity) {
        return new DynamicListFunctionFrame(entity);
    }

    @Override
    public Entity renameEntityOnServer(Entity entityToRename) throws Exception {
        // The current identity is dropped from the taken names, so the dialog's list leaves out
        // the name being replaced.
        String[] allres = StringArrayUtil.removeString(getDynamicListNames(), entityToRename.getIdentity(), true);

        String newName = doSimpleNameDialog(entityToRename.getIdentity(),
                "Rename dynamic list",
                "Dynamic list name :",
                allres);

        // A null name ends the rename with no server call and returns null.
        if (newName == null)
            return null;

        Entity renamedEntity = makeEntity(newName);
        ServerCall.changeEntity(entityToRename, renamedEntity);

        return renamedEntity;
    }

    @Override
    public EntityStoreTreeNode createEntityOnServer(boolean implementAsFormOHS, Entity entityToImplement) throws ServerRequestException {
        return createOrCopy(null);
    }

    @Override
    public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode entityStoreNodeToCopy) throws ServerRequestException {
        return createOrCopy(entityStoreNodeToCopy);
    }

    /**
     * Get all of the dynamicList names
     * @return String[]
     */
    public String[] getDynamicListNames() {
        // Looks up store nodes for TYPE_KEY and turns them into their entity names.
        EntityStoreTreeNode[] exitems = entityStore().getEntityNodesForType(TYPE_KEY);
        return EntityStoreTreeNode.getEntityNamesFromNodes(exitems);
    }

    public EntityStoreTreeNode createOrCopy(EntityStoreTreeNode toCopy) throws ServerRequestException {
        boolean isCopy = (toCopy != null);
        // Example: copying a node for list Regions gives the title "Copy new dynamic list" with
        // Regions preset, while a null node gives the create title and no preset name.
        String title = isCopy ? "Copy new dynamic list" : "Create new dynamic list";

        Entity listToCopy = isCopy ? toCopy.getEntity() : null;
        String listId = isCopy ? listToCopy.getIdentity() : null;

        EntityStoreTreeNode[] exitems = entityStore().getEntityNodesForType(TYPE_KEY);
        String[] alist = EntityStoreTreeNode.getEntityNamesFromNodes(exitems);
        String name = doSimpleNameDialog(listId, title, "Dynamic List name :", alist);

        // A null name returns null before any entity, frame or server call is made.
        if (name == null)
            return null;

        Entity newEntity = makeEntity(name);

        // Copying makes no server call here and opens the frame seeded from the source entity.
        // Creation builds a DynamicList with the chosen name, creates it on the server first, then
        // opens the frame on that same object. Both paths end by adding one store node.
        if (listToCopy != null) {
            displayFrame(newEntity, listToCopy, null);
        } else {
            DynamicList newList = new DynamicList(name);
            ServerCall.createEntity(newEntity, null, newList, false);
            displayFrame(newEntity, newList);
        }

        return addToStore(newEntity);
    }

    public EntityStoreTreeNode addToStore(String listName) {
        return addToStore(makeEntity(listName));
    }
}
