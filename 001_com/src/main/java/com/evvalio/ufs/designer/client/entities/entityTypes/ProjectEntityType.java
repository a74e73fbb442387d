package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.DeleteData;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.client.entities.Problems;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Messages;
import com.evvalio.ufs.kernel.Project;

import java.util.Vector;

public class ProjectEntityType extends EntityType
{
	private static String TYPE_KEY = "ET_BUSINESS_PROJECT";

	public ProjectEntityType()
    {
        super(TYPE_KEY, "Business project", "Business projects", 'P', null,
                true, false,
                true,true,false,
                false,
                false,false,
                true,false,false,
                false);
    }

	/**********************************************************************************
	 *	Shortcuts
	 */
	public EntityStoreTreeNode findProjectFolder(String projectId)
	{
		return entityStore().findEntityNode(new Entity(projectId, TYPE_KEY));
	}

    public static Entity makeEntity(String projectId)
    {
        return Project.makeEntity(projectId);
    }


	/**********************************************************************************
	 *	EntityType implementation
	 */
	public boolean isCreateSource()
	{
	    return true;
	}

    /**
     * The GLOBAL and LIBRARY projects can never be deleted. Every other project id can.
     */
    public boolean canDeleteEntity(Entity entity)
    {
        String	projectId = entity.getIdentity();
        return (!isSystemProject(projectId));
    }


    /**
     *	Called prior to deleting an entity.  Closes any open frames for the project
     *  and adds a warning that the project contents will be deleted.
     */
    public boolean prepareForDelete(Entity entity, DeleteData deleteData)
    {
        String projectId = entity.getIdentity();
        // Close any frames
        if ( desktop().closeFramesForProject(entity.getIdentity(), false) != 0)
            return false;

        // Issue a warning - log sub-entities that will also be deleted
        String message = "All forms, scripts and messages within the <b>"+projectId+"</b> project will be deleted";
        deleteData.addProblem(entity, Problems.WARNING, message);
        // The warning is added before the superclass checks run, so it is recorded even if those
        // checks refuse the delete.
        return super.prepareForDelete(entity,deleteData);
    }

    /**
     *	sends a message to the server to create an empty project and a default messages file.
     *  Prompt the user for an unused project name.
     */
    public EntityStoreTreeNode createEntityOnServer(boolean openFrame, Entity createSource) throws ServerRequestException
    {
        String dialogTitle = "Create new project";

        // we need to know that none of the entities in the entityStore has this name.
		EntityStoreTreeNode[] existingNodes = entityStore().getEntityNodesForType(TYPE_KEY);
        String[] existingEntites = EntityStoreTreeNode.getEntityNamesFromNodes(existingNodes);

 		String name = doSimpleNameDialog(null, dialogTitle, "Project name : ", existingEntites);
		if (name == null)
			return null;
		// Authorisation is checked before anything is saved. A refusal returns null and creates
		// nothing.
		if ( !ServerCall.authoriseCreateElement(name, "DESIGNER_PROJECT") )
		{
			return null;
		}

		// if the project creation did NOT work, return null.
		Project newProject = new Project(name);
		if (!ServerCall.saveProject(newProject) )
		{
			return null;
		}

		// The messages entity is named after the project and starts with an empty list. It is
		// created only after the project save has succeeded, and its result is not checked.
		Messages messages = new Messages(new Vector(), name);
        ServerCall.createEntity(messages.makeEntity(), null, messages, true);

		// The tree is reloaded before the lookup, so the returned node comes from the reloaded
		// store. It is null if the new project is not found there.
		tree().reloadTree(true, true);
		Entity entity = makeEntity(name);
		return entityStore().findEntityNode(entity);
    }



    /**
     *	Indicates whether the project is a system project (GLOBAL or LIBRARY)
     */
    private boolean isSystemProject(String projectId)
    {
        if ("GLOBAL".equals(projectId) || "LIBRARY".equals(projectId))
            return true;
        return false;
    }
}
