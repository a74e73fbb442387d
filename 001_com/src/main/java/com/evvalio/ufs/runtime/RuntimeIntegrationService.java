/*
 * Runtime for running an entity as a service: initialise checks that the entity has an identity,
 * loads its component from the entity store, installs it and reloads. setComponent must come
 * before reload.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.common.StringUtil;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;
import com.evvalio.ufs.kernel.StandaloneUFSComponent;

public class RuntimeIntegrationService extends RuntimeHeadless{

	public RuntimeIntegrationService(FormEngine formEngine, Entity entity) {
		super(formEngine,entity);
	}

	public void initialise() throws FormException {
		// get the entity that we're running
		final Entity entity= getEntity();
        // An entity with a null or empty identity is rejected before any store lookup.
        if (StringUtil.isStringNullOrEmpty(entity.getIdentity())){
            throw new FormException("Unable to determine service to run");
        }
        // The stored entity is cast to StandaloneUFSComponent; a different stored type causes a
        // ClassCastException.
        final StandaloneUFSComponent component= (StandaloneUFSComponent)getEntityStore(true).getEntity(entity);
        setComponent(component);
        reload();
	}
}
