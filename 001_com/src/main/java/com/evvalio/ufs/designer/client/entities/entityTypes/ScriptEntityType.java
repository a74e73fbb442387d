/*
 * Script entity type: scripts belong to a project, so each entity is a ProjectEntity carrying the
 * script name and a project id. Create and copy use a private createOrCopy that shows a
 * NewScriptDialog to get a name and a target project. It then either seeds a frame from the copied
 * script or builds an ActionScript stamped with the creating user and today's date, stores it on
 * the server and opens it. Both paths add the entity under the project's script folder. Name lists
 * and folders are looked up in the shared entity store, and displayFrame reuses an open frame
 * before loading a new one.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.ActionScriptFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityReadOnlyException;
import com.evvalio.ufs.designer.server.entities.ProjectEntity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.utility.DateFormat;
import com.evvalio.ufs.validation.ActionScript;

import java.text.MessageFormat;

import javax.swing.Icon;

public class ScriptEntityType extends EntityType
{
    private static String TYPE_KEY     = "ET_SCRIPT";
    /**
     * Loaded once at class initialisation and shared by all instances.
     */
    private static Icon   treeIcon      = DesignerIconFactory.Instance().getImageIcon("images/scripticon.gif");

    public ScriptEntityType()
    {
        super(TYPE_KEY, "Script", "Scripts", 'S', treeIcon,
              false,true,
              true,true,true,
              false,
              true,
              true,true,false,true,
              true
             );
    }


    /**
     * Override the identity string to include the project id.
     */
    public String getIdentityString(Entity entity)
    {
        // The cast assumes every script entity is a ProjectEntity; a script in project P1 gets the
        // base string followed by " (project P1)".
        return super.getIdentityString(entity)+" (project "+((ProjectEntity)entity).getProjectId()+")";
    }

    /**
     * @see com.evvalio.ufs.designer.client.entities.EntityType#getQuickSearchString(com.evvalio.ufs.designer.server.entities.Entity)
     */
    public String getQuickSearchString(Entity entity) {
        // The same project suffix is added to the quick-search text, so scripts with the same name
        // in different projects can be told apart.
        String id = " (project "+((ProjectEntity)entity).getProjectId()+")";
        String quickstring = super.getQuickSearchString(entity);
        return quickstring+id;
    }
    /**
     * Override the superclass to prevent scripts from integration projects being moved.
     */
    public boolean canMoveProject(Entity entity)
    {
        // Only scripts outside integration projects may be moved.
        return (((ProjectEntity)entity).isIntegrationProject() == false);
    }

    public DesignerFunctionFrame createFunctionFrame(Entity entity)
    {
        return new ActionScriptFunctionFrame(entity);
    }

    /**
     *  Get a list of all script names within a project
	 *
     */
	public String[] getScriptNames(String projectId)
	{
        // find the folder for the project
        EntityStoreTreeNode projnode = DesignerState.inst().entityStore().findEntityNode(ProjectEntityType.makeEntity(projectId));
        // A missing project folder gives null, not an empty array.
        if (projnode == null)
            return null;
        // The literal matches TYPE_KEY.
        EntityStoreTreeNode[] projScriptNodes = projnode.getEntityNodesForType("ET_SCRIPT");
		return EntityStoreTreeNode.getEntityNamesFromNodes(projScriptNodes);
	}

    /**
     *  Get a list of entities for all scripts within a project
	 *
     */
	public Entity[] getScriptEntities(String projectId)
	{
        // find the folder for the project
        EntityStoreTreeNode projnode = DesignerState.inst().entityStore().findEntityNode(ProjectEntityType.makeEntity(projectId));
        // A missing project folder gives null, not an empty array.
        if (projnode == null)
            return null;
        EntityStoreTreeNode[] projScriptNodes = projnode.getEntityNodesForType("ET_SCRIPT");
        return EntityStoreTreeNode.getEntitiesFromNodes(projScriptNodes);
	}


    public Entity moveToProjectOnServer(Entity entityToMove, Entity project) throws Exception
    {
        // We don't handle the move if the selected script is in use :

        if (isFrameOpen(entityToMove) == true)
        {
            // {0} takes the script name, so a script named Check gives the message "Check cannot
            // be moved because it is being edited." followed by the retry hint.
            String msgFormat = "{0} cannot be moved because it is being edited.\nPlease close the editor and try again.";
            String msg = MessageFormat.format(msgFormat, new Object[] {entityToMove.getIdentity()});
            throw new FormException(msg);
        }

		// The destination keeps the script's name and type; only the project id changes, to the
		// chosen project's identity.
		ProjectEntity destination = new ProjectEntity(entityToMove.getIdentity(), entityToMove.getEntityType(), project.getIdentity());
		
		ServerCall.changeEntity(entityToMove,destination);
		return destination;
    }


 

    public Entity renameEntityOnServer(Entity entity) throws Exception
    {
		// Names are checked only within the script's own project, so a name used in another
		// project is still allowed.
		String projectId = ((ProjectEntity)entity).getProjectId();
        // we have to check the existing name list
        String[] existing = StringArrayUtil.removeString(getScriptNames(projectId), entity.getIdentity(), true);

        String newName = doSimpleNameDialog(entity.getIdentity(), "Rename Script", "Script name :", existing);

		if (newName == null)
			return null;

		// The renamed script stays in the same project.
		Entity renamedEntity = makeEntity(newName, projectId);
		ServerCall.changeEntity(entity,renamedEntity);
		return renamedEntity;
   }


    public EntityStoreTreeNode createEntityOnServer(boolean openFrame, Entity createSource) throws ServerRequestException
    {
        Entity[] projects = null;
        // With no source given, the dialog gets the project list and preselects the desktop's
        // current project; when a source is given, projects stays null and the source becomes the
        // preferred project.
        if (createSource == null)
        {
            EntityStoreTreeNode[] projectNodes = DesignerState.inst().entityStore().getProjectNodes(true,true,false,false);
            projects = EntityStoreTreeNode.getEntitiesFromNodes(projectNodes);
            createSource = ProjectEntityType.makeEntity(desktop().getCurrentProject());
        }

        return createOrCopy(null, "Create new script", null, projects, createSource);
    }


    public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy) throws ServerRequestException
    {
        // cast for ProjectEntity works only because we have no sub-typed folders of this type.
        ProjectEntity copy = (ProjectEntity)toCopy.getEntity();
		EntityStoreTreeNode[] projectNodes = DesignerState.inst().entityStore().getEntityNodesForType("ET_BUSINESS_PROJECT");
        // For a script in an integration project the list is null; otherwise it holds every
        // ET_BUSINESS_PROJECT node. The source's own project is preferred either way.
        Entity[] projects = (copy.isIntegrationProject()) ? null : EntityStoreTreeNode.getEntitiesFromNodes(projectNodes);
        Entity preferredProject = ProjectEntityType.makeEntity(copy.getProjectId());
        return createOrCopy(copy, "Copy new script", copy.getIdentity(), projects, preferredProject);
   }


    private EntityStoreTreeNode createOrCopy(Entity copy,
                                             String dialogTitle, String initialName,
                                             Entity[] projects,
                                             Entity preferredProject) throws ServerRequestException
    {
        NewScriptDialog dlg = new NewScriptDialog(dialogTitle, initialName, projects, preferredProject);
        dlg.initialise(true);
        // showModal blocks until the dialog closes, so the name and project are read only after
        // the user has finished.
        dlg.showModal();
		String newName = dlg.getEntityName();
		Entity project = dlg.getSelectedProject();

		// Nothing is created unless both a name and a project were chosen.
		if (newName == null || project == null)
			return null;

        String projectId = project.getIdentity();

		Entity newEntity = makeEntity(newName, projectId);
        if (copy != null)
        {
            // The copy path sends nothing to the server; the frame is seeded from the source
            // script under the new name and project.
            displayFrame(newEntity, copy, null);
		}
		else
		{
            ActionScript newScript = new ActionScript(newName, projectId);

			// record the creating user and date
			newScript.setCreatedByUser(ServerCommander.Instance().getUserId());
			// The creator and date are set before the server call, so the stored script carries
			// them.
			newScript.setCreatedOnDate(DateFormat.getToday());

            ServerCall.createEntity(newEntity, null, newScript,false);
        	displayFrame(newEntity, newScript);
		}

        // add the new entity to the project's script folder
  	    return entityStore().addEntity(getProjectEntityFolder(projectId), newEntity);
	}


    public EntityStoreTreeNode addToStore(String name, String projectId)
    {
        Entity newEntity = makeEntity(name, projectId);
  	    // This repeats the final step of createOrCopy for a script that already exists by name and
  	    // project.
  	    return entityStore().addEntity(getProjectEntityFolder(projectId), newEntity);
    }


    // This override the existing parent/child relationshsip
    public EntityStoreTreeNode getProjectEntityFolder(String projectId)
    {
        // The project folder must exist in the store; a null result would fail on the next call.
        EntityStoreTreeNode projectFolder = new ProjectEntityType().findProjectFolder(projectId);
        return projectFolder.findFolderForContainedType(TYPE_KEY);
    }


    public static Entity makeEntity(String scriptId, String projectId)
    {
        // Scripts are always built as ProjectEntity, which keeps the casts in the other methods
        // valid for entities made here.
        return new ProjectEntity(scriptId, TYPE_KEY, projectId);
    }

    public DesignerFunctionFrame displayFrame(Entity entity) throws ServerRequestException
    {
        // First, reuse any frame already open for this exact script.
        DesignerFunctionFrame frame = desktop().activateFrame(entity);

        if (frame == null)
        {
            // look for an open frame for the same script in the GLOBAL project
            ProjectEntity projectEntity = (ProjectEntity)entity;
            // Only a script outside GLOBAL falls back to an open frame for the same name in the
            // GLOBAL project.
            if (projectEntity.isGlobalProject()==false)
                frame = desktop().activateFrame(new ProjectEntity(entity.getIdentity(), entity.getEntityType(),
                                                                 "GLOBAL"));

        }

        if (frame == null)
        {
	    	// frame doesn't already exist, so create one and load its data from the server.
            frame = createFunctionFrame(entity);
            
            try
            {
                // The desktop gets the frame only after a successful load; on either exception
                // below, addFrame is skipped.
                frame.initLoadFromServer();
                desktop().addFrame(frame);
            }
            catch (FormException fe)
            {
                // let the frame be, it will be filled with empty data.
            }
            catch (EntityReadOnlyException ere)
            {
                // the frame is returned without being added to the desktop.
            }
        }

        // The result may be a frame that was never added to the desktop.
        return frame;
    }


}
