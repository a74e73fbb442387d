/*
 * A headless user state whose runtime is a RuntimeIntegrationService obtained from the form
 * engine. resetRuntimeForm looks the service up and then stores both the service's cache key and
 * the service on the superclass state.
 */
package com.evvalio.ufs.runtime;

import com.evvalio.ufs.cache.RuntimeHeadlessCacheKey;
import com.evvalio.ufs.designer.server.entities.Entity;
import com.evvalio.ufs.kernel.FormException;

public class IntegrationUserState extends HeadlessUserState {
	
	 public IntegrationUserState(FormEngine formEngine, 
                Entity entity) {
		super(formEngine, entity);
	}
	 
    /**
     * The cast throws ClassCastException if the superclass holds a runtime of another type.
     */
    public RuntimeIntegrationService getRuntimeHeadless() throws RuntimeException {
        return (RuntimeIntegrationService) super.getRuntimeHeadless();
    }
	
    protected void resetRuntimeForm() throws FormException {
        // The key is copied from the returned service, so later lookups use the engine's key
        // rather than the identity-only key built below.
        RuntimeIntegrationService runtimeForm = lookupRuntimeIntegrationServiceInFormEngine();
        
        // update the cache key
        setHeadlessCacheKey(runtimeForm.getCacheKey());
        
        // set the form
        setRuntimeHeadless(runtimeForm);
    }
    
    private RuntimeIntegrationService lookupRuntimeIntegrationServiceInFormEngine() throws FormException {
        RuntimeHeadlessCacheKey lookupCacheKey = getHeadlessCacheKey();
        
        if(lookupCacheKey == null) {
            // no cache key yet, so make one up from the entity identity
            lookupCacheKey = new RuntimeHeadlessCacheKey(getEntity().getIdentity(), null, null);
        }

        FormEngineIntegrationInitializer initializer = new FormEngineIntegrationInitializer();
        // A new initializer is passed on each lookup, along with the key and the entity.
        return (RuntimeIntegrationService) getFormEngine().getRuntimeHeadless(lookupCacheKey, getEntity(), initializer);
    }

}
