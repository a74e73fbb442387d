/*
 * Defines the database-resource entity type for the designer tree, where each create, copy or
 * rename starts with a name dialog and ends with server calls and entity-store updates. Create and
 * copy share createOrCopy. A fresh resource becomes a DBSource and goes through addEntityToServer,
 * which creates it on the server, opens its frame and adds its store node. Every Entity built here
 * comes from makeEntity, so each carries TYPE_KEY.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.DatabaseResourceFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.DBSource;

import javax.swing.Icon;

/**
 *
 * <p>Title: DatabaseResourceEntityType </p>
 * <p>Description: Handles DatabaseResource types</p>
 */

public class DatabaseResourceEntityType extends EntityType {

    private static String TYPE_KEY = "ET_DATABASE_RESOURCE";
    /**
     * Loaded once when the class initialises and shared by all instances.
     */
    private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/databaseresourceicon.gif");

    public DatabaseResourceEntityType() {
        super(TYPE_KEY,
                "Database Resource",
                "Database Resources",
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

    public static Entity makeEntity(String resourceName) {
        return new Entity(resourceName, TYPE_KEY);
    }

    @Override
    public DesignerFunctionFrame createFunctionFrame(Entity entity) {
        return new DatabaseResourceFunctionFrame(entity);
    }

    @Override
    public Entity renameEntityOnServer(Entity entityToRename) throws Exception {
        // The list of taken names holds every resource name, not only database ones, minus the
        // current identity, so the dialog's list leaves out the name being replaced.
        String[] alresources = StringArrayUtil.removeString(state().getAllResourceNames(), entityToRename.getIdentity(), true);

        String newName = doSimpleNameDialog(entityToRename.getIdentity(),
                "Rename Database resource",
                "Database resource name :",
                alresources);

        // A null name stops the rename before any server call, and the caller gets null.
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
     * Construct a new database resource from input obj
     * @param entityObject
     * @return EntityStoreTreeNode
     * @throws ServerRequestException
     */
    @Override
    public EntityStoreTreeNode addEntityToServer(UFSObject entityObject) throws ServerRequestException {
        // Only DBSource objects are accepted; any other UFSObject raises ClassCastException here.
        DBSource newResource = (DBSource) entityObject;

        String resourceName = newResource.getSourceId();
        Entity newEntity = makeEntity(resourceName);
        // The server entity is created before the frame opens and before the store node is added.
        ServerCall.createEntity(newEntity, null, newResource, false);

//        Open the frame immediately after the entity is created
        displayFrame(newEntity, entityObject);

        return addToStore(resourceName);
    }

    public EntityStoreTreeNode createOrCopy(EntityStoreTreeNode toCopy) throws ServerRequestException {
        // Example: a null node gives the title "Create new database resource" and no preset name,
        // while a node for entity Orders gives "Copy new database resource" with Orders preset in
        // the dialog.
        boolean isCopy = (toCopy != null);
        String title = isCopy ? "Copy new database resource" : "Create new database resource";

        Entity resourceToCopy = isCopy ? toCopy.getEntity() : null;
        String resourceId = isCopy ? resourceToCopy.getIdentity() : null;

        EntityStoreTreeNode[] exitems = entityStore().getEntityNodesForTypes(entityTypes().getAllResourceTypeKeys());
        String[] allresources = EntityStoreTreeNode.getEntityNamesFromNodes(exitems);
        String name = doSimpleNameDialog(resourceId, title, "Database resource name :", allresources);

        if (name == null)
            return null;

        // Copying makes no server call here: it opens a frame for the new entity seeded from the
        // source entity, then adds the node. Creation wraps the name in a new DBSource and leaves
        // the server call, frame and store update to addEntityToServer.
        if (resourceToCopy != null) {
            Entity newEntity = makeEntity(name);
            displayFrame(newEntity, resourceToCopy, null);
            return addToStore(newEntity);
        } else {
            return addEntityToServer(new DBSource(name));
        }
    }

    public EntityStoreTreeNode addToStore(String resourceName) {
        Entity newEntity = makeEntity(resourceName);
        return addToStore(newEntity);
    }
}
