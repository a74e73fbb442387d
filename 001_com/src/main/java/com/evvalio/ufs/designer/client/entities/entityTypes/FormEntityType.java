/*
 * Defines the form entity type, whose forms sit inside business projects. Create and copy show a
 * NewFormDialog for a form name and a project. The chosen project id leads, through
 * getProjectEntityFolder, to that project's form folder, where the new node is added. A new form
 * either has its frame seeded from a selected library form's entity or is built as a Form and
 * created on the server. findProject walks the entity store up to an enclosing ET_BUSINESS_PROJECT
 * node, and rename, identity strings and quick-search strings all use it.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.DesignerState;
import com.evvalio.ufs.designer.client.FormFunctionFrame;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.componentDesign.ComponentDesignerHelper;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.client.preferences.DesignerPreferences;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.utility.DateFormat;

import javax.swing.Icon;

/**
 *
 * <p>Title: FormEntityType</p>
 * <p>Description: Handles Form Entity types</p>
 */

public class FormEntityType extends EntityType {

    private static String TYPE_KEY = "ET_FORM";

    private static Icon treeIcon = DesignerIconFactory.Instance().getImageIcon("images/formicon.gif");

    public FormEntityType() {

        super(TYPE_KEY,
                "Form",
                "Forms",
                'F',                    // Mnemonic
                treeIcon,               // Icon
                false,                  // Not a folder type
                true,                   // Support copy
                true,                   // Support rename
                true,                   // Support implement as form OHS
                true,                   // Supports creation
                true,                   // Supports run/compile/generate
                true,                   // Supports export to xml
                false,
                true,
                true,
                true, true);
    }

    /*
     * Returns the function frame used in viewing or editng an entity
     */
    @Override
    public DesignerFunctionFrame createFunctionFrame(Entity entity) {
        return new FormFunctionFrame(entity);
    }

    public static Entity makeEntity(String formId) {
        return new Entity(formId, TYPE_KEY);
    }

    @Override
    public Entity renameEntityOnServer(Entity entityToRename) throws Exception {
        // Taken names are every component name, not only forms, minus the current identity, so the
        // name being replaced is left out.
        String[] allcomps = state().getAllComponentNames();

        String[] alforms = StringArrayUtil.removeString(allcomps, entityToRename.getIdentity(), true);

        String newName = doSimpleNameDialog(entityToRename.getIdentity(),
                "Rename Form",
                "Form name :",
                alforms);

        if (newName == null)
            return null;

        Entity renamedEntity = makeEntity(newName);
        // The enclosing project entity is passed along; it is null when the form has no project
        // ancestor in the store.
        ServerCall.changeEntity(entityToRename, renamedEntity, findProject(entityToRename));
        return renamedEntity;
    }

    @Override
    public EntityStoreTreeNode createEntityOnServer(boolean implementAsFormOHS, Entity entityToImplement) throws ServerRequestException {
        String[] exitems = state().getAllComponentNames();
        Entity selectedEntity = null;

        Entity[] projects = null;
        // With no entity to implement, the dialog gets the full project list and preselects the
        // current desktop project. Otherwise the project list stays null and the given entity is
        // preselected.
        if (entityToImplement == null) {
            projects = getAllProjectEntities();
            selectedEntity = ProjectEntityType.makeEntity(desktop().getCurrentProject());
        } else {
            selectedEntity = entityToImplement;
        }

        NewFormDialog dlg = new NewFormDialog("Create new form",
                null,
                projects,
                selectedEntity,
                exitems,
                true,
                true);

        dlg.initialise();
        dlg.showModal();

        String formName = dlg.getEntityName();
        Entity selectedProject = dlg.getSelectedProject();
        String subject = dlg.getFirstPage();
        String copiedForm = dlg.getSelectedLibraryForm();

        // Either a null name or a null project ends creation with nothing sent to the server.
        if (formName == null || selectedProject == null)
            return null;

        String projectId = selectedProject.getIdentity();
        EntityStoreTreeNode projEntityStoreNode = getProjectEntityFolder(projectId);
        Entity entity = makeEntity(formName);

        // When a library form was chosen, the new form's frame is seeded from that form's entity,
        // with the project id as an extra argument, and no server create happens here.
        if (copiedForm != null) {
            displayFrame(
                    entity,
                    makeEntity(copiedForm),
                    new Object[]{projectId});
        } else {
            // Otherwise a Form is built with the project id, the current user, today's date, the
            // interactive form type and the preferred presentation template.
            Form form = new Form(formName, projectId);
            form.setCreatedByUser(ServerCommander.Instance().getUserId());
            form.setCreatedOnDate(DateFormat.getToday());
            form.setFormType(Form.FORM_TYPE_INTERACTIVE);
            form.setPresentationTemplateId(DesignerState.inst().getDesignerPreferences().getDefaultPresentationTemplate());
            DesignerPreferences pref = DesignerState.inst().getDesignerPreferences();
            // The form is created under the project's form-folder entity. The argument array
            // holds, in order, the dialog's first-page subject, the user's language id, the
            // page-panel and legacy-button preference values, and the link-controls preference
            // boxed as a Boolean.
            ServerCall.createEntity(
                    entity,
                    projEntityStoreNode.getEntity(),
                    new Object[]{
                    subject,
                    applet().getUserLanguageId(),
                    pref.addPagePanelControl(), //Create a page panel control if required
                    pref.addLegacyButtonControl(), //Add legacy buttons?
                    Boolean.valueOf(pref.linkControlsPropertySet()) //Link controls
            },
                    form,
                    false);

            displayFrame(entity);
        }

        // Both paths add the node under the chosen project's form folder.
        return entityStore().addEntity(projEntityStoreNode, entity);
    }

    @Override
    public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode entityStoreNodeToCopy) throws ServerRequestException {
        Entity entityToCopy = entityStoreNodeToCopy.getEntity();
        String currentForm = entityToCopy.getIdentity();

        // Determine who owns the entity to be copied (search up the tree for a project)
        Entity ownerEntity = entityStoreNodeToCopy.findAncestorEntityNode("ET_BUSINESS_PROJECT").getEntity();

        NewFormDialog dlg = new NewFormDialog("Copy new form",
                currentForm,
                getAllProjectEntities(),
                ownerEntity,
                state().getAllComponentNames(),
                false,
                false);

        dlg.initialise();
        dlg.showModal();

        String newFormName = dlg.getEntityName();
        Entity selectedProject = dlg.getSelectedProject();

        if (newFormName == null || selectedProject == null)
            return null;

        String projectId = selectedProject.getIdentity();
        EntityStoreTreeNode projEntityStoreNode = getProjectEntityFolder(projectId);
        Entity newEntity = makeEntity(newFormName);

        // Copying sends nothing to the server here: the new entity's frame is seeded from the
        // source entity, with the target project id.
        displayFrame(newEntity, entityToCopy, new Object[]{projectId});
        return entityStore().addEntity(projEntityStoreNode, newEntity);
    }

    private Entity[] getAllProjectEntities() {
        // Project nodes from the shared entity store become the entities offered as project
        // choices in NewFormDialog.
        EntityStoreTreeNode[] projects = DesignerState.inst().entityStore().getProjectNodes(false, true, false, false);
        return EntityStoreTreeNode.getEntitiesFromNodes(projects);
    }

    @Override
    public EntityStoreTreeNode getProjectEntityFolder(String projectId) {
        // A new ProjectEntityType is made on each call only to reach findProjectFolder. The child
        // folder of that project whose contained type is ET_FORM is returned.
        ProjectEntityType projectEntityType = new ProjectEntityType();
        EntityStoreTreeNode projectFolderNode = projectEntityType.findProjectFolder(projectId);
        return projectFolderNode.findFolderForContainedType(TYPE_KEY);
    }

    @Override
    public Entity moveToProjectOnServer(Entity entityToMove, Entity newOwnerEntity) throws Exception {
        ServerCall.moveForm(entityToMove.getIdentity(), newOwnerEntity.getIdentity());
        // Only the identities go to the server, and the entity object is returned unchanged.
        return entityToMove;
    }

    @Override
    public String getIdentityString(Entity entity) {
        // Example: a form whose node sits under project Sales gets " (project Sales)" appended to
        // the base string; with no project ancestor the base string is returned as is.
        String extra = "";
        String pname = findProjectName(entity);
        if (pname != null)
            extra = " (project " + pname + ")";
        return super.getIdentityString(entity) + extra;
    }

    //String containing entity name and project name
    @Override
    public String getQuickSearchString(Entity entity) {
        String extra = "";
        String pname = findProjectName(entity);
        if (pname != null)
            extra = " (project " + pname + ")";
        return super.getQuickSearchString(entity) + extra;
    }
/**
 * Get the containing project of the input Form entity
 * @param entity Entity
 * @return String
 */
    private String findProjectName(Entity entity) {
        Entity projEntity = findProject(entity);
        return projEntity == null ? null : projEntity.getIdentity();
    }

 /**
 * Get the containing project of the input Form entity
 * @param entity Entity
 * @return Entity
 */
    private Entity findProject(Entity entity) {
        // Returns null when the entity has no store node or getParentNode finds no
        // ET_BUSINESS_PROJECT node above it.
        EntityStoreTreeNode thisNode = entityStore().findEntityNode(entity);
        if (thisNode != null) {
           EntityStoreTreeNode projectNode = entityStore().getParentNode(thisNode,"ET_BUSINESS_PROJECT");
           if(projectNode != null){
                return projectNode.getEntity(); //return first project we find
           }
        }
        return null;
    }

    @Override
    public void runEntity(Entity entity) throws Exception {
        // Running hands the entity to the component helper with the flag set to false.
        ComponentDesignerHelper.runComponentFromEntity(entity, false);
    }
}
