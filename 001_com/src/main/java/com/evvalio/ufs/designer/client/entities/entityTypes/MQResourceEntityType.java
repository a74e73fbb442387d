/*
 * Defines the MQ resource entity type, whose model object is an MQSource named by its source id. A
 * new resource is built as an MQSource and passed to addEntityToServer, which creates it on the
 * server, opens its frame and adds it to the store. A copy only opens a frame seeded from the
 * source entity and then adds the new entity to the store. The name dialog rejects names held by
 * resources of any resource type. Renaming checks against the state's resource names and swaps the
 * entity on the server.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.MQResourceFunctionFrame;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.MQSource;

import javax.swing.Icon;

/**
 * Entity type for MQ resources.
 */
public class MQResourceEntityType extends EntityType {

    private static String TYPE_KEY = "ET_MESSAGE_RESOURCE";

    // for customized display
    private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/mqresource.png");

    /** Constructs the resource. */
    public MQResourceEntityType() {
        super(TYPE_KEY, "MQ Resource", "MQ Resources", 'M', treeIcon, false, true, true, true, true, false, true, true, true, false, true, true);
    }

    /** Creates an entity for the given id. */
    public static Entity makeEntity(String id){
    	return new Entity(id,TYPE_KEY);
    }

    public DesignerFunctionFrame createFunctionFrame(Entity entity) {
        return new MQResourceFunctionFrame(entity);
    }
    /** {@inheritDoc} */
    public Entity renameEntityOnServer(Entity entity) throws Exception {
        // Takes the current name out of the taken names, so renaming to the same name is not
        // rejected.
        String[] existing = state().getAllResourceNames();
        existing = StringArrayUtil.removeString(existing, entity.getIdentity(), true);
        String newName = doSimpleNameDialog(entity.getIdentity(), "Rename MQ resource", "MQ resource name :", existing);
        // A null name stops the rename with no server call.
        if(newName == null) return null;
        Entity renamedEntity = makeEntity(newName);
        ServerCall.changeEntity(entity, renamedEntity);
        return renamedEntity;
    }

    /** {@inheritDoc} */
    public EntityStoreTreeNode createEntityOnServer(boolean openFrame, Entity createSource) throws ServerRequestException {
        // Always takes the create path. The parameters are not consulted.
        return createOrCopy(null);
    }
    /** {@inheritDoc} */
    public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy) throws ServerRequestException {
        return createOrCopy(toCopy);
    }
    /**
     * Creates an entity by adding a UFSObject. The UFSObject is expected to be
     * an MQSource object.
     */
    public EntityStoreTreeNode addEntityToServer(UFSObject entityObject) throws ServerRequestException {
        // The object must be an MQSource, or the cast throws ClassCastException. Its source id
        // becomes the entity name.
        MQSource source = (MQSource)entityObject;
        String name = source.getSourceId();

        Entity newEntity = makeEntity(name);
        // The server creates the entity with the given object as content, before the frame is
        // opened and the node is added.
        ServerCall.createEntity(newEntity, null, entityObject, false);
        displayFrame(newEntity, entityObject);
        return addToStore(newEntity);
    }

    public EntityStoreTreeNode createOrCopy(EntityStoreTreeNode copyNode) throws ServerRequestException {
        boolean isCopy = copyNode!=null;
        String dialogTitle = isCopy?"Copy new MQ resource":"Create new MQ resource";
        Entity copy = isCopy?copyNode.getEntity():null;
        String initialName = isCopy?copy.getIdentity():null;
        // Collects the names of all resource types, not just MQ, so a new name cannot clash with
        // another kind of resource.
        EntityStoreTreeNode[] existingNodes = entityStore().getEntityNodesForTypes(entityTypes().getAllResourceTypeKeys());
        String[] existingEntites = EntityStoreTreeNode.getEntityNamesFromNodes(existingNodes);
        String name = doSimpleNameDialog(initialName, dialogTitle, "MQ resource name :", existingEntites);
        if(name == null) return null;
        if(copy != null){
            Entity newEntity = makeEntity(name);
            // The copy path has no server create call here. The frame gets the source entity and
            // no extra arguments.
            displayFrame(newEntity, copy, null);
            return addToStore(newEntity);
        } else {
            // The create path builds an empty MQSource with the chosen name, so that
            // addEntityToServer makes it on the server, opens its frame and adds it to the store.
            MQSource newSource = new MQSource(name);
            return addEntityToServer(newSource);
        }
    }

}
