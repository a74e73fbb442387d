/*
 * Keeps a single static registry that maps an entity type name to its SvrEntityType handler.
 * loadEntityTypes clears the registry and refills it. It first adds a fixed set of built-in types,
 * then adds one SvrResourceEntityType for each resource configuration, with prefixes that separate
 * ordinary, integration and system-services resources. lookup reads the same map, so it returns
 * null for every key until loadEntityTypes has run. The map is a plain HashMap with no
 * synchronisation, so a reload and lookups on other threads are not coordinated.
 */
package com.evvalio.ufs.designer.server;

import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.configuration.SystemConfig;
import com.evvalio.ufs.designer.server.entityTypes.SvrBatchEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrBusinessViewEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrClientScriptEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrComponentEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrCustomResourceEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrDatabaseEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrDatabaseResourceEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrDynamicListEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrEmailResourceEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrFormEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrGlobalMetadataEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrIntegrationServiceEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrMQResourceEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrMessageEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrPresentationTemplateEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrPresentationTemplateV34EntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrPrintMasterEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrPrintResourceEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrProjectEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrResourceEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrScheduledTaskEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrScriptEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrSequenceEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrSharedTextsEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrStaticListEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrStoredProcedureResourceEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrStyleSheetEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrSystemServiceEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrSystemTextsEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrWFInteractiveActivityEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrWFProcessesEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrWFSystemActivityEntityType;
import com.evvalio.ufs.designer.server.entityTypes.SvrWebServicesEntityType;

import java.util.HashMap;

public class SvrEntityTypes {
    /**
     * Raw map keyed by each type's getTypeName(). Because it is static, all callers in the class
     * loader share one registry.
     */
    private static HashMap entityTypes = new HashMap();
    
    public static void loadEntityTypes(SystemConfig systemConfig)
    {
        // Clearing first makes a reload replace the previous contents rather than add to them. A
        // lookup made while the fill is in progress can return null for types not yet re-added.
        entityTypes.clear();
        
        // addType puts each type by name, so a later type with the same name replaces an earlier
        // one. The order of these calls decides which wins in that case.
        addType(new SvrBusinessViewEntityType());
        addType(new SvrDynamicListEntityType());
        addType(new SvrDatabaseEntityType());
        addType(new SvrSequenceEntityType());
        addType(new SvrStaticListEntityType());
        addType(new SvrPresentationTemplateV34EntityType());
        addType(new SvrPresentationTemplateEntityType());
        addType(new SvrStyleSheetEntityType());
        addType(new SvrPrintMasterEntityType());
        addType(new SvrDatabaseResourceEntityType());
        addType(new SvrMQResourceEntityType());
        addType(new SvrEmailResourceEntityType());
        addType(new SvrPrintResourceEntityType());
        addType(new SvrStoredProcedureResourceEntityType());
        addType(new SvrCustomResourceEntityType());
        addType(new SvrWebServicesEntityType());
        addType(new SvrWFProcessesEntityType());
        addType(new SvrWFInteractiveActivityEntityType());
        addType(new SvrWFSystemActivityEntityType());
        addType(new SvrMessageEntityType());
        addType(new SvrScriptEntityType());
        addType(new SvrFormEntityType());
        addType(new SvrComponentEntityType());
        addType(new SvrIntegrationServiceEntityType());
        addType(new SvrProjectEntityType());
        addType(new SvrScheduledTaskEntityType());
        addType(new SvrSystemTextsEntityType());
        addType(new SvrSharedTextsEntityType());
        addType(new SvrGlobalMetadataEntityType());
        addType(new SvrBatchEntityType());
        addType(new SvrSystemServiceEntityType());
        addType(new SvrClientScriptEntityType());

        // Each non-integration resource gets its own type named "ETRES_" plus its id; for example,
        // id DB1 gives "ETRES_DB1". Two configurations with the same id leave only the last one
        // registered.
        ResourceConfig [] resourceConfigs = systemConfig.getAllNonIntegrationResourceConfigs();
        for (int i = 0; i < resourceConfigs.length; i++)
        {
            String typeName = "ETRES_" + resourceConfigs[i].getId();
            addType(new SvrResourceEntityType(resourceConfigs[i], typeName));
        }
        
        // The integration resource uses the prefix "ETIRES_" and the system-services resource uses
        // "ETSSRES_". These differ from "ETRES_" at the third character, so they cannot clash with
        // ordinary resource names. Either configuration being null throws a NullPointerException
        // here and leaves the registry only partly filled.
        ResourceConfig integrationResourceConfig = systemConfig.getIntegrationResource();
        String typeName = "ETIRES_" + integrationResourceConfig.getId();
        addType(new SvrResourceEntityType(integrationResourceConfig, typeName));
	
        ResourceConfig systemServicesResourceConfig = systemConfig.getSystemServicesResource();
        String ssTypeName= "ETSSRES_" + systemServicesResourceConfig.getId();
        addType(new SvrResourceEntityType(systemServicesResourceConfig, ssTypeName));

    }
    
    /**
     * Returns null for any key that is not registered. The cast holds because addType only stores
     * SvrEntityType values.
     */
    public static SvrEntityType lookup(String entityTypeKey)
    {
        return (SvrEntityType)entityTypes.get(entityTypeKey);
    }
    
    /**
     * Public, so extra types can be registered at any time, but the next loadEntityTypes call
     * clears them.
     */
    public static void addType(SvrEntityType entityType)
    {
        entityTypes.put(entityType.getTypeName(), entityType);
    }
}
