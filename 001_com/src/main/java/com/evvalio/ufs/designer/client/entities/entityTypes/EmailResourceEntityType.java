/*
 * Defines the email-resource entity type, following the same flow as the database-resource type
 * but with EmailSource objects. Create and copy share createOrCopy. A new resource becomes an
 * EmailSource and passes through addEntityToServer, which creates it on the server, opens its
 * frame and adds its store node. Rename asks for a name, then sends the old and new entities to
 * ServerCall.changeEntity. All entities come from makeEntity and carry TYPE_KEY.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.EmailResourceFunctionFrame;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.EmailSource;

import javax.swing.Icon;

/**
 *
 * <p>Title: EmailResourceEntityType </p>
 * <p>Description: Handles EmailResource types</p>
 */

public class EmailResourceEntityType extends EntityType {

    private static String TYPE_KEY = "ET_EMAIL_RESOURCE";
    /**
     * Loaded once when the class initialises and shared by all instances.
     */
    private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/emailresourceicon.gif");

    public EmailResourceEntityType() {
        super(TYPE_KEY,
                "Email Resource",
                "Email Resources",
                'E',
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

    /*
     * Returns the function frame used in viewing or editng an entity
     */
    @Override
    public DesignerFunctionFrame createFunctionFrame(Entity entity) {
        return new EmailResourceFunctionFrame(entity);
    }

    @Override
    public Entity renameEntityOnServer(Entity entityToRename) throws Exception {
        // Taken names span every resource kind through state().getAllResourceNames(), minus the
        // current identity, so the name being replaced is left out of the dialog's list.
        String[] alres = StringArrayUtil.removeString(state().getAllResourceNames(), entityToRename.getIdentity(), true);

        String newName = doSimpleNameDialog(entityToRename.getIdentity(),
                "Rename Email resource",
                "Email resource name :",
                alres);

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
     * Construct a new Email resource from input obj
     * @param entityObject
     * @return EntityStoreTreeNode
     * @throws ServerRequestException
     */
    @Override
    public EntityStoreTreeNode addEntityToServer(UFSObject entityObject) throws ServerRequestException {
        // Only EmailSource objects are accepted; any other UFSObject raises ClassCastException
        // here.
        EmailSource newResource = (EmailSource) entityObject;

        // The source id becomes the entity identity, which the server entity, frame and store node
        // then share.
        String resourceName = newResource.getSourceId();
        Entity newEntity = makeEntity(resourceName);

        // The server create comes before the frame is opened and the node is added.
        ServerCall.createEntity(newEntity, null, newResource, false);

        // Open the frame immediately after the entity is created
        displayFrame(newEntity, entityObject);

        return addToStore(newEntity);
    }

    public EntityStoreTreeNode createOrCopy(EntityStoreTreeNode toCopy) throws ServerRequestException {
        boolean isCopy = (toCopy != null);
        String title = isCopy ? "Copy new Email resource" : "Create new Email resource";

        Entity resourceToCopy = isCopy ? toCopy.getEntity() : null;
        String resourceId = isCopy ? resourceToCopy.getIdentity() : null;

        // Taken names come from store nodes of every resource type key, so email and other
        // resource names go to the dialog as one list.
        EntityStoreTreeNode[] exitems = entityStore().getEntityNodesForTypes(entityTypes().getAllResourceTypeKeys());
        String[] allres = EntityStoreTreeNode.getEntityNamesFromNodes(exitems);
        String name = doSimpleNameDialog(resourceId, title, "Email resource name :", allres);

        if (name == null)
            return null;

        // Copying makes no server call here: the new entity's frame is seeded from the source
        // entity and the node is added. Creation wraps the name in a new EmailSource and leaves
        // the server call, frame and store update to addEntityToServer.
        if (resourceToCopy != null) {
            Entity newEntity = makeEntity(name);
            displayFrame(newEntity, resourceToCopy, null);
            return addToStore(newEntity);
        } else {
            return addEntityToServer(new EmailSource(name));
        }
    }
}
