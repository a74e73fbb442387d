/*
 * Maps a one-letter resource source type code to the matching designer entity type and builds an
 * entity for the given source id. For custom resources with a named resource type, the entity type
 * is built from system configuration.
 */
package com.evvalio.ufs.designer.client.resource;

import com.evvalio.ufs.configuration.ResourceConfig;
import com.evvalio.ufs.configuration.SystemConfigInstance;
import com.evvalio.ufs.designer.client.entities.entityTypes.CustomResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.DatabaseResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.EmailResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.MQResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.PrintResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.ResourceEntityType;
import com.evvalio.ufs.designer.client.entities.entityTypes.StoredProcedureResourceEntityType;
import com.evvalio.ufs.designer.server.entities.Entity;

public class ResourceHelper {
	
	/**
	 * Returns null when sourceType is null or not one of the handled codes. resourceType is only
	 * read for "C".
	 */
	public static Entity createEntity(String sourceType, String resourceType, String sourceId){
		Entity entity = null;
		if (sourceType != null){
			if (sourceType.equals("E")){
				entity = EmailResourceEntityType.makeEntity(sourceId);
			} else if (sourceType.equals("D")){
				entity = DatabaseResourceEntityType.makeEntity(sourceId);
			} else if (sourceType.equals("P")){
				entity = PrintResourceEntityType.makeEntity(sourceId);
			} else if (sourceType.equals("S")){
				entity = StoredProcedureResourceEntityType.makeEntity(sourceId);
			}  else if (sourceType.equals("M")){
				entity = MQResourceEntityType.makeEntity(sourceId);
			} else if (sourceType.equals("C")) {
                // With no resourceType, "C" falls back to the generic custom resource entity type.
                if (resourceType == null) {
                    entity = CustomResourceEntityType.makeEntity(sourceId);
                }
                else {
                    ResourceConfig rc = SystemConfigInstance.getInstance().getResourceConfig(resourceType);
                    // The entity type name is derived from the config id. For example, config id
                    // "ABC" gives "ETRES_ABC".
                    String typeName = "ETRES_" + rc.getId();
                    entity = new ResourceEntityType(rc, typeName).makeEntity(sourceId);
                }
			}
		}
		return entity;
	}

}
