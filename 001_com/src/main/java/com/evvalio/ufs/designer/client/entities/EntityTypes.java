/*
 * Keeps a registry of designer entity types, keyed by the name each type reports, and answers
 * lookups by key, by key array or by entity. The constructor registers a fixed set of types.
 * refreshResourceEntityTypes then swaps in one resource type per entry read from the system
 * configuration. Resource keys are told apart only by their prefix: ETRES_ for non-integration,
 * ETIRES_ for integration and ETSSRES_ for system services. The typed getters cast whatever is
 * registered under a fixed key, so they rely on the registry holding the expected class under that
 * key.
 */
package com.evvalio.ufs.designer.client.entities;

import com.evvalio.common.StringArrayUtil;
import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.configuration.SystemConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.entities.entityTypes.BatchAdminEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.BusinessViewEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.ClientScriptEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.ComponentEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.CustomResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.DatabaseEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.DatabaseResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.DynamicListEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.EmailResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.FolderEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.FormEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.GettingStartedEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.GlobalMetadataEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.IntegrationServiceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.MQResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.MessagesEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.PresentationTemplateEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.PrintMasterPageEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.PrintResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.ProjectEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.ResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.ScheduledTaskEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.ScriptEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.SequencesEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.SharedTextsEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.StaticListEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.StoredProcedureResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.StyleSheetEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.SystemServiceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.SystemTextsEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.WFInteractiveActivityEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.WFProcessEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.WFSystemActivityEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.WebServicesEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;

import java.util.ArrayList;
import java.util.HashMap;

public class EntityTypes {

    /**
     * Maps a type's getTypeName() value to its instance; lookups, prefix filtering and removal all
     * go through this one map.
     */
    private HashMap<String, EntityType> entityTypes = new HashMap<String, EntityType>();

    /**
     * Registers the fixed types; resource types with ETRES_/ETIRES_/ETSSRES_ keys are added only
     * by refreshResourceEntityTypes.
     */
    public EntityTypes() {

        addType(new FolderEntityType());
        addType(new ProjectEntityType());
        addType(new FormEntityType());
        addType(new ScriptEntityType());
        addType(new ComponentEntityType());
        addType(new MessagesEntityType());
        addType(new BusinessViewEntityType());
        addType(new DatabaseEntityType());
        addType(new DynamicListEntityType());
        addType(new StaticListEntityType());
        addType(new DatabaseResourceEntityType());
        addType(new EmailResourceEntityType());
        addType(new MQResourceEntityType());
        addType(new PrintResourceEntityType());
        addType(new StoredProcedureResourceEntityType());
        addType(new CustomResourceEntityType());
        addType(new SequencesEntityType());
        addType(new PresentationTemplateEntityType());
        addType(new StyleSheetEntityType());
        addType(new PrintMasterPageEntityType());
        addType(new WFProcessEntityType());
        addType(new WFInteractiveActivityEntityType());
        addType(new WFSystemActivityEntityType());
        addType(new WebServicesEntityType());
        addType(new IntegrationServiceEntityType());
        addType(new BatchAdminEntityType());
        addType(new ScheduledTaskEntityType());
        addType(new SystemTextsEntityType());
        addType(new SharedTextsEntityType());
        addType(new GlobalMetadataEntityType());
        addType(new SystemServiceEntityType());
        addType(new GettingStartedEntityType());
        addType(new ClientScriptEntityType());

    }

    /**
     * Uses HashMap.put, so a second type reporting the same name replaces the first.
     */
    private void addType(EntityType type) {
        entityTypes.put(type.getTypeName(), type);
    }

    /**
     * Returns null for a key that was never registered or that a refresh removed.
     */
    public EntityType lookup(String typeKey) {
        return entityTypes.get(typeKey);
    }

    /**
     * Result has the same length and order as the input, with null in each slot whose key is
     * unknown; a null array throws NullPointerException on typeKey.length.
     */
    public EntityType[] lookup(String[] typeKey) {
        EntityType type[] = new EntityType[typeKey.length];
        for (int i = 0; i < type.length; i++) {
            type[i] = lookup(typeKey[i]);
        }
        return type;
    }

    /**
     * Delegates to lookup with the entity's type key, so an unregistered type yields null.
     */
    public EntityType getTypeForEntity(Entity entity) {
        return lookup(entity.getEntityType());
    }

    /**
     * Six fixed resource keys plus every dynamic resource key of all three kinds, joined with
     * StringArrayUtil.appendStrings; the dynamic part is empty until a refresh has registered
     * some.
     */
    public String[] getAllResourceTypeKeys() {
        String[] normalTypes = {
            "ET_DATABASE_RESOURCE",
            "ET_MESSAGE_RESOURCE",
            "ET_EMAIL_RESOURCE",
            "ET_PRINT_RESOURCE",
            "ET_STORED_PROCEDURE_RESOURCE",
            "ET_CUSTOM_RESOURCE"};
        String[] resourceTypeNames = getResourceEntityTypeKeys(true, true, true);
        return StringArrayUtil.appendStrings(normalTypes, resourceTypeNames);
    }

    /**
     * Because && binds tighter than ||, each flag gates only its own prefix test: with (true,
     * false, false) only keys starting with ETRES_ pass. Keys come from HashMap.keySet, so their
     * order is unspecified, and all flags false gives an empty array.
     */
    public String[] getResourceEntityTypeKeys(boolean nonIntegration, boolean integration, boolean systemServices) {
        ArrayList<String> names = new ArrayList<String>();
        for (String key : entityTypes.keySet()) {
            if (nonIntegration && key.startsWith("ETRES_")
                    || integration && key.startsWith("ETIRES_")
                    || systemServices && key.startsWith("ETSSRES_")) {
                names.add(key);
            }
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * Maps each filtered key back to its instance. The keys were just read from the map, so no
     * slot is null.
     */
    public EntityType[] getResourceEntityTypes(boolean nonIntegration, boolean integration, boolean systemServices) {
        String[] keys = getResourceEntityTypeKeys(nonIntegration, integration, systemServices);
        EntityType[] types = new EntityType[keys.length];
        for (int i = 0; i < keys.length; i++) {
            types[i] = lookup(keys[i]);
        }
        return types;
    }

    /**
     * Removing first means a resource dropped from the configuration loses its type, and one that
     * stays gets a fresh instance built from its current config.
     */
    public void refreshResourceEntityTypes() {
        // Remove all resource types

        for (String resourceKey : getResourceEntityTypeKeys(true, true, true)) {
            entityTypes.remove(resourceKey);
        }

        // Add key for each non-integration resource
        SystemConfig config = SystemConfigInstance.getInstance();
        // Builds each key from prefix plus config id, so a config with id 7 becomes ETRES_7;
        // configs sharing an id collapse into one entry.
        ResourceConfig configs[] = config.getAllNonIntegrationResourceConfigs();
        for (ResourceConfig nonIntegrationConfig : configs) {
            String typeName = "ETRES_" + nonIntegrationConfig.getId();
            addType(new ResourceEntityType(nonIntegrationConfig, typeName));
        }

        // Add entry for integration resource
        ResourceConfig intResourceConfig = config.getIntegrationResource();
        String typeName = "ETIRES_" + intResourceConfig.getId();
        addType(new ResourceEntityType(intResourceConfig, typeName));

        // Add resource for system services
        ResourceConfig ssResourceConfig = config.getSystemServicesResource();
        String ssTypeName = "ETSSRES_" + ssResourceConfig.getId();
        // Only the system-services resource type also gets
        // SystemServiceEntityType.isFullEditorAccess() passed in at build time.
        addType(new ResourceEntityType(ssResourceConfig, ssTypeName, SystemServiceEntityType.isFullEditorAccess()));
    }

    public String[] getAllComponentTypeKeys() {
        return new String[]{
                    "ET_FORM",
                    "ET_COMPONENT",
                    "ET_INTEGRATION_SERVICE"
                };
    }

    public String[] getWFActivityTypeKeys() {
        return new String[]{
                    "ET_WF_INTERACTIVE_ACTIVITY",
                    "ET_WF_SYSTEM_ACTIVITY"
                };
    }

    /**
     * Static, and builds a new Entity on each call, so callers share no instance.
     */
    public static Entity makeIntegrationProjectEntity() {
        return new Entity("Integration Services", "ET_BUSINESS_PROJECT");
    }

    public IntegrationServiceEntityType getIntegrationServiceEntityType() {
        return (IntegrationServiceEntityType) lookup("ET_INTEGRATION_SERVICE");
    }

    public DatabaseResourceEntityType getDatabaseResourceEntityType() {
        return (DatabaseResourceEntityType) lookup("ET_DATABASE_RESOURCE");
    }

    public StoredProcedureResourceEntityType getStoredProcedureEntityType() {
        return (StoredProcedureResourceEntityType) lookup("ET_STORED_PROCEDURE_RESOURCE");
    }

    /**
     * Takes element 0 of the ETIRES_ filter, so it needs a refresh to have run first; with no such
     * key the array is empty and indexing throws ArrayIndexOutOfBoundsException.
     */
    public ResourceEntityType getIntegrationResourceEntityType() {
        return (ResourceEntityType) getResourceEntityTypes(false, true, false)[0];
    }

    /**
     * Same precondition as above, but for the ETSSRES_ key that refreshResourceEntityTypes adds.
     */
    public ResourceEntityType getSystemServicesResourceEntityType() {
        return (ResourceEntityType) getResourceEntityTypes(false, false, true)[0];
    }

    public PresentationTemplateEntityType getPresentationTemplateEntityType2() {
        return (PresentationTemplateEntityType) lookup("ET_PRESENTATION_TEMPLATE");
    }

    public StyleSheetEntityType getStyleSheetEntityType() {
        return (StyleSheetEntityType) lookup("ET_STYLE_SHEET");
    }

    public PrintMasterPageEntityType getPrintMasterPageEntityType() {
        return (PrintMasterPageEntityType) lookup("ET_PRINT_MASTER_PAGE");
    }

    public BusinessViewEntityType getBusinessViewEntityType() {
        return (BusinessViewEntityType) lookup("ET_BUSINESS_VIEW");
    }

    public DatabaseEntityType getDatabaseEntityType() {
        return (DatabaseEntityType) lookup("ET_DATABASE");
    }

    public DynamicListEntityType getDynamicListEntityType() {
        return (DynamicListEntityType) lookup("ET_DYNAMIC_LIST");
    }

    public ScriptEntityType getScriptEntityType() {
        return (ScriptEntityType) lookup("ET_SCRIPT");
    }

    public WFProcessEntityType getWFProcessEntityType() {
        return (WFProcessEntityType) lookup("ET_WF_PROCESS");
    }

    public WFInteractiveActivityEntityType getWFInteractiveActivityEntityType() {
        return (WFInteractiveActivityEntityType) lookup("ET_WF_INTERACTIVE_ACTIVITY");
    }

    public WFSystemActivityEntityType getWFSystemActivityEntityType() {
        return (WFSystemActivityEntityType) lookup("ET_WF_SYSTEM_ACTIVITY");
    }

    public ClientScriptEntityType getClientScriptEntityType() {
        return (ClientScriptEntityType) lookup("ET_CLIENT_SCRIPT");
    }

}
