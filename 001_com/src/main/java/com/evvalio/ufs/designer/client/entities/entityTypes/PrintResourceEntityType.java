/*
 * Defines the printing-resource entity type, tagged ET_PRINT_RESOURCE, and handles creating,
 * copying, importing and renaming its entities. Create and copy both go through createOrCopy,
 * which asks for a name that no resource-type node in the entity store already uses. A create
 * builds a PrintSource and passes it to addEntityToServer, which stores it on the server, opens
 * its frame and adds it to the store. A copy only opens a frame seeded from the source entity and
 * adds the new entity to the store.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerHelper;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.PrintResourceFunctionFrame;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.UFSObject;
import com.evvalio.ufs.mapping.PrintSource;

import javax.swing.Icon;

public class PrintResourceEntityType extends EntityType
{
	/**
	 * The constructor and makeEntity share this key, so every entity built here carries the same
	 * type.
	 */
	private static String TYPE_KEY = "ET_PRINT_RESOURCE";
    /**
     * Loaded once when the class is initialised and shared by every instance.
     */
    private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/printresourceicon.gif");

    public PrintResourceEntityType()
    {
        // The flag sequence is the same one ResourceEntityType's two-argument constructor and
        // ScriptEntityType pass.
        super(TYPE_KEY, "Printing Resource", "Printing Resources", 'P', treeIcon,
				false,true,
				true,true,true,
				false,
				true,
                true,true,false,true,
                true);
    }

    /**
     * The id is the resource name; print resources are plain entities with no project id.
     */
    public static Entity makeEntity(String id)
    {
		return new Entity(id, TYPE_KEY);
    }

    public DesignerFunctionFrame createFunctionFrame(Entity entity)
    {
        return new PrintResourceFunctionFrame(entity);
    }

 
    public Entity renameEntityOnServer(Entity entity) throws Exception
    {
        // The entity's own name is removed from the list, so keeping the current name is not
        // rejected as a duplicate.
        String[] existing = StringArrayUtil.removeString(state().getAllResourceNames(), entity.getIdentity(), true);

        String newName = doSimpleNameDialog(entity.getIdentity(), "Rename Print resource", "Print resource name :", existing);

		// A null name ends the rename without any server call.
		if (newName == null)
			return null;

		Entity renamedEntity = makeEntity(newName);
		ServerCall.changeEntity(entity,renamedEntity);
		return renamedEntity;
   }


    public EntityStoreTreeNode createEntityOnServer(boolean openFrame, Entity createSource) throws ServerRequestException
    {
        // Both arguments are ignored; passing null always selects the create branch of
        // createOrCopy.
        return createOrCopy(null);
    }

    public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy) throws ServerRequestException
    {
        return createOrCopy(toCopy);
    }

    public EntityStoreTreeNode addEntityToServer(UFSObject entityObject) throws ServerRequestException
    {
        // The cast requires a PrintSource; any other UFSObject throws ClassCastException here.
        PrintSource source = (PrintSource)entityObject;
        String name = source.getSourceId();
        // add to server
        Entity newEntity = makeEntity(name);
		// The server create comes first, then the frame is opened, then the store gets the node
		// the caller receives.
		ServerCall.createEntity(newEntity,null,entityObject,false);
		displayFrame(newEntity,entityObject);
        return addToStore(newEntity);
    }


    /**
     *	Prompt the user for a new resource name and either create a new resource (if copyNode = null)
     *  or display the copied resource in a new resource frame.
     *  createOrCopy may return a null node in the event of a creation failure or user cancellation.
     */
    public EntityStoreTreeNode createOrCopy(EntityStoreTreeNode copyNode) throws ServerRequestException
    {
        boolean isCopy = copyNode!=null;

        String dialogTitle = (isCopy) ? "Copy new printing resource" : "Create new printing resource";

        Entity copy = (isCopy) ? copyNode.getEntity() : null;

        String initialName = (isCopy) ? copy.getIdentity() : null;

        // we need to know that none of the resources in the entityStore has this name.
		EntityStoreTreeNode[] existingNodes = entityStore().getEntityNodesForTypes(entityTypes().getAllResourceTypeKeys());
        // Names are collected across all resource type keys, so a print resource cannot reuse the
        // name of any other kind of resource.
        String[] existingEntites = EntityStoreTreeNode.getEntityNamesFromNodes(existingNodes);

 		String name = doSimpleNameDialog(initialName, dialogTitle, "Printing resource name ", existingEntites);

		if (name == null)
			return null;


        if (copy != null)
        {
            // display the copied resource in a new resource frame.
			Entity newEntity = makeEntity(name);
			// The copy path sends nothing to the server; the frame is seeded from the source
			// entity under the new name.
			displayFrame(newEntity, copy, null);
			return addToStore(newEntity);
        }

		PrintSource newSource = null;
        try
        {
            // The PrintSource constructor may reject the name with a FormException; its message is
            // shown and null is returned before anything reaches the server.
            newSource = new PrintSource(name);
        }
        catch (FormException fe)
        {
            DesignerHelper.displayErrorMessage(null,fe.getMessage());
            return null;
        }
		return addEntityToServer(newSource);
    }

}
