/*
 * Defines the integration service entity type: it fixes the type key, tree icon, names and dialog
 * texts, and it creates, copies and renames these entities. Creating and copying both go through
 * createOrCopy, which asks for a name that no existing component uses and sends a new integration
 * Form to the server only when creating. A copy opens a frame seeded from the source entity
 * instead. The new entity is then added to the store under the folder that holds this type.
 * Renaming asks for a name, then swaps the old entity for a new one on the server.
 */
package com.evvalio.ufs.designer.client.entities.entityTypes;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.designer.client.DesignerFunctionFrame;
import com.evvalio.ufs.designer.client.DesignerIconFactory;
import com.evvalio.ufs.designer.client.IntegrationFormFunctionFrame;
import com.evvalio.ufs.designer.client.ServerCall;
import com.evvalio.ufs.designer.client.ServerCommander;
import com.evvalio.ufs.designer.client.ServerRequestException;
import com.evvalio.ufs.designer.client.entities.EntityStoreTreeNode;
import com.evvalio.ufs.designer.client.entities.EntityType;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.designer.server.entities.EntityStats;
import com.evvalio.ufs.kernel.Form;
import com.evvalio.ufs.utility.DateFormat;

import javax.swing.Icon;

/**
 * Model definition for Integration service entities. Provides customized
 * dialogs and other properties for integration services.
 */
public class IntegrationServiceEntityType extends EntityType {

    /**
     * Key that marks every entity made by makeEntity and that selects this type's nodes and folder
     * in the entity store.
     */
    private static String TYPE_KEY = "ET_INTEGRATION_SERVICE";

    // for customized display
    private static Icon treeIcon =
            DesignerIconFactory.Instance().getImageIcon("images/service.gif");

    private static final String NEW_TITLE ="New Integration Service";
    private static final String COPY_TITLE ="Copy Integration Service";
    private static final String LABEL ="Integration Service Name:";

    /**
     * Name of the first page the server is asked to create for a new integration service.
     */
    private static final String DEFAULT_FIRST_PAGE_NAME = "PAGE_1";

    /** Construct. */
    public IntegrationServiceEntityType() {
        super(TYPE_KEY, "Integration Service", "Integration Services", 'V', treeIcon,
                false,true,true,true,true,false,true,true, true, false, true, true);
    }
    /** {@inheritDoc} */
    public DesignerFunctionFrame createFunctionFrame(Entity entity) {
        return new IntegrationFormFunctionFrame(entity);
    }
    /** Renames the entity on the server. */
    public Entity renameEntityOnServer(Entity entity) throws Exception {
        String[] allcomps = state().getAllComponentNames();
        // Takes the entity's own identity out of the taken names, so keeping the current name is
        // not rejected as a duplicate.
        allcomps = StringArrayUtil.removeString(allcomps, entity.getIdentity(), true);
        String newName = doSimpleNameDialog(entity.getIdentity(), "Rename Integration Service", "Integration Service Name:", allcomps);
        // A null name ends the rename before any server call and returns null to the caller.
        if(newName == null) return null;
        Entity renamedEntity = makeEntity(newName);
        // The server replaces the old entity with the new one, which has the same type key and the
        // chosen name.
        ServerCall.changeEntity(entity, renamedEntity);
        return renamedEntity;
    }
    /** Creates a model entity. */
    public static Entity makeEntity(String formid){
    	return new Entity(formid,TYPE_KEY);
	}
    /** Creates an entity on the server. */
    public EntityStoreTreeNode createEntityOnServer(boolean openFrame, Entity createSource) throws ServerRequestException {
        // Passing null takes the create path in createOrCopy. The arguments are not used here.
        return createOrCopy(null);
    }
    /** Copies an entity on the server. */
    public EntityStoreTreeNode copyEntityOnServer(EntityStoreTreeNode toCopy) throws ServerRequestException {
        // A non-null node takes the copy path, so the dialog starts with that entity's name.
        return createOrCopy(toCopy);
    }

    /** Returns the integration service names. */
    public String[] getIntegrationServiceNames(){
        EntityStoreTreeNode[] components = entityStore().getEntityNodesForType(TYPE_KEY);
        // Reads the names from the store's nodes of this type, not from the server.
        return EntityStoreTreeNode.getEntityNamesFromNodes(components);
    }

    /**
     * Handles the common parts of creating and copying.
     */
    private EntityStoreTreeNode createOrCopy(EntityStoreTreeNode copyNode) throws ServerRequestException {
        String[] existingEntites = state().getAllComponentNames();
        boolean isCopy = copyNode!=null;
        String dialogTitle = isCopy?COPY_TITLE:NEW_TITLE;
        Entity copy = isCopy?copyNode.getEntity():null;
        String initialName = isCopy?copy.getIdentity():null;
        // Names already used by any component are refused. A null result means no name was given,
        // so nothing is created.
        String name = doSimpleNameDialog(initialName, dialogTitle, LABEL, existingEntites);
        if(name == null) return null;
        Entity newEntity = makeEntity(name);
        if(copy != null){
            // A copy gets no server create call here. The frame is opened with the source entity
            // so its content can be taken over.
            displayFrame(newEntity, copy, new Object[]{"Integration Services"});
        } else {
            // For a new service named "ORDERS", this builds a Form "ORDERS" in "Integration
            // Services", marked as the integration type, with stats, creator and today's date set
            // before it is sent.
            Form newForm = new Form(name, "Integration Services");
            newForm.setFormType(Form.FORM_TYPE_INTEGRATION);
            newForm.setEntityStats(new EntityStats(newForm.getEntity()));
            newForm.setCreatedByUser(ServerCommander.Instance().getUserId());
            newForm.setCreatedOnDate(DateFormat.getToday());
            // The extra arguments are the first page name, "PAGE_1", and the user's language id.
            ServerCall.createEntity(newEntity, new Object[]{DEFAULT_FIRST_PAGE_NAME, applet().getUserLanguageId()}, newForm, false);
            displayFrame(newEntity);
        }
        // Both paths end by placing the new entity under the folder that holds this type, and they
        // return that tree node.
        EntityStoreTreeNode parent = entityStore().findFolderForContainedType(TYPE_KEY);
        return entityStore().addEntity(parent, newEntity);
    }
}
